// Stand-in for the Facebook SDK's ShareDialog (sharing). The share screen is an activity started
// for a result (action SHARE_ACTION, request code REQUEST_CODE) with the content in EXTRA_LINK (URI),
// EXTRA_QUOTE and EXTRA_HASHTAG, EXTRA_PHOTOS (bitmaps) or EXTRA_VIDEO (URI); the result, forwarded
// to the CallbackManager, is RESULT_OK when shared, or carries an error in EXTRA_ERROR.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideoContent;

import java.util.ArrayList;

public class ShareDialog {
    public static final String SHARE_ACTION = "com.facebook.SHARE";
    public static final int REQUEST_CODE = 64207;
    public static final String EXTRA_LINK = "link";
    public static final String EXTRA_QUOTE = "quote";
    public static final String EXTRA_HASHTAG = "hashtag";
    public static final String EXTRA_PHOTOS = "photos";
    public static final String EXTRA_VIDEO = "video";
    public static final String EXTRA_ERROR = "error";

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
            if (error != null) {
                callback.onError(new FacebookException(error));
            } else if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(new Sharer.Result());
            } else {
                callback.onCancel();
            }
        });
    }

    public void show(ShareContent content) {
        // Content is not checked here, and a ShareContent of any other type opens the screen with
        // no content extras, while the Facebook SDK's dialog validates content before showing it.
        Intent intent = new Intent(SHARE_ACTION);
        if (content instanceof ShareLinkContent) {
            ShareLinkContent link = (ShareLinkContent) content;
            intent.putExtra(EXTRA_LINK, link.getContentUrl());
            intent.putExtra(EXTRA_QUOTE, link.getQuote());
            intent.putExtra(EXTRA_HASHTAG, link.getShareHashtag() == null ? null : link.getShareHashtag().getHashtag());
        } else if (content instanceof SharePhotoContent) {
            ArrayList<Bitmap> bitmaps = new ArrayList<>();
            for (SharePhoto photo : ((SharePhotoContent) content).getPhotos()) bitmaps.add(photo.getBitmap());
            intent.putParcelableArrayListExtra(EXTRA_PHOTOS, bitmaps);
        } else if (content instanceof ShareVideoContent) {
            intent.putExtra(EXTRA_VIDEO, ((ShareVideoContent) content).getVideo().getLocalUrl());
        }
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
