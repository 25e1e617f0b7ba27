// Stand-in for the Dropbox Chooser SDK (not served): launch asks the Dropbox app, when one is
// installed, to pick a file; Result reads the picked file's link from the returned Intent.
package com.dropbox.chooser.android;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

public class DbxChooser {
    static final String ACTION_CHOOSER = "com.dropbox.android.intent.action.DBXC_CHOOSER";
    static final String EXTRA_APP_KEY = "EXTRA_APP_KEY";
    static final String EXTRA_RESULT_TYPE = "EXTRA_RESULT_TYPE";
    static final String DROPBOX_PACKAGE = "com.dropbox.android";

    public enum ResultType {
        PREVIEW_LINK, DIRECT_LINK, FILE_CONTENT
    }

    private final String appKey;
    private ResultType resultType = ResultType.PREVIEW_LINK;

    public DbxChooser(String appKey) {
        this.appKey = appKey;
    }

    public DbxChooser forResultType(ResultType resultType) {
        this.resultType = resultType;
        return this;
    }

    public void launch(Fragment fragment, int requestCode) {
        Intent intent = chooserIntent();
        // Here nothing happens and no result arrives when no app takes the intent, whereas the
        // real chooser prompts the user to install the Dropbox app.
        if (intent.resolveActivity(fragment.getActivity().getPackageManager()) != null) {
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    private Intent chooserIntent() {
        return new Intent(ACTION_CHOOSER)
                .setPackage(DROPBOX_PACKAGE)
                .putExtra(EXTRA_APP_KEY, appKey)
                .putExtra(EXTRA_RESULT_TYPE, resultType.name());
    }

    public static class Result {
        private final Uri link;

        public Result(Intent intent) {
            link = intent != null ? intent.getData() : null;
        }

        public Uri getLink() {
            return link;
        }
    }
}
