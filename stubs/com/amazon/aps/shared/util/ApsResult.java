// Stand-in for Amazon APS's ApsResult: how a task run by ApsAsyncUtil ended.
package com.amazon.aps.shared.util;

public enum ApsResult {
    SUCCESS,
    FAILURE
}
