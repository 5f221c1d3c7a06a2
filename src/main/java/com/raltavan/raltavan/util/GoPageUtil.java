/*
 * Builds one Intent for the target activity class, adding the bundle as extras when one is given,
 * and starts it from a Context, an Activity or a support Fragment. The overloads without a bundle
 * pass null.
 */
package com.raltavan.raltavan.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 页面跳转
 *
 * Opens the page class with the bundle as extras. With a request code the page is opened for a
 * result, which comes back to the activity or fragment passed in.
 */
public class GoPageUtil {

    /**
     * Fragment callers pass their activity here, so their Intents never get NEW_TASK.
     */
    private static Intent intent(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Starting an activity from a context that is not an activity, such as the application,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void goPage(Context context, Class<?> cls) {
        goPage(context, cls, null);
    }

    public static void goPage(Context context, Class<?> cls, Bundle bundle) {
        context.startActivity(intent(context, cls, bundle));
    }

    public static void goPage(Activity activity, Class<?> cls, int requestCode) {
        goPage(activity, cls, null, requestCode);
    }

    public static void goPage(Activity activity, Class<?> cls, Bundle bundle, int requestCode) {
        activity.startActivityForResult(intent(activity, cls, bundle), requestCode);
    }

    public static void goPage(Fragment fragment, Class<?> cls) {
        goPage(fragment, cls, null);
    }

    public static void goPage(Fragment fragment, Class<?> cls, Bundle bundle) {
        fragment.startActivity(intent(fragment.getActivity(), cls, bundle));
    }

    public static void goPage(Fragment fragment, Class<?> cls, int requestCode) {
        goPage(fragment, cls, null, requestCode);
    }

    public static void goPage(Fragment fragment, Class<?> cls, Bundle bundle, int requestCode) {
        // Starting through the fragment rather than its activity sends the result to the
        // fragment's onActivityResult.
        fragment.startActivityForResult(intent(fragment.getActivity(), cls, bundle), requestCode);
    }
}
