/*
 * Empty public interface in the adapter package; it declares no constants or methods.
 */
package com.amazon.aps_inmobi_adapter;

public interface ApsInMobiAdapterConstant {
}
