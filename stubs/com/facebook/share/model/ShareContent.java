// Stand-in for the Facebook SDK's ShareContent (sharing): what the share screen is shown.
package com.facebook.share.model;

public abstract class ShareContent {
}
