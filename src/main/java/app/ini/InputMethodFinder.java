/*
 * Finds input method packages: first the default one from system settings, and only if none is
 * found, every package that offers an input method service.
 */
package app.ini;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class InputMethodFinder {
    public List<String> inputMethodPackages = new ArrayList<>();
    public String defaultInputMethod = null;

    /**
     * When valid is false, the settings lookup is skipped and the service query always runs.
     */
    public InputMethodFinder(Context context, boolean valid) {
        if (valid) {
            String defaultMethod = Settings.Secure.getString(context.getContentResolver(),
                    "default_input_method");
            if (!TextUtils.isEmpty(defaultMethod)) {
                // The setting holds package/class, so the package is the text before the first
                // slash, e.g. "pkg/.Svc" gives "pkg"; without a slash, no default is taken.
                int end = defaultMethod.indexOf('/');
                if (-1 != end) {
                    defaultInputMethod = defaultMethod.substring(0, end);
                }
            }
        }
        if (TextUtils.isEmpty(defaultInputMethod)) {

            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent();
            intent.setAction("android.view.InputMethod");
            // A package with several input method services is added once per service, so
            // inputMethodPackages can hold duplicates.
            List<ResolveInfo> inputMethodPackageList = packageManager.queryIntentServices(intent, PackageManager.GET_SERVICES);
            if (inputMethodPackageList != null && inputMethodPackageList.size() > 0) {
                for (ResolveInfo resolveInfo : inputMethodPackageList) {
                    if (resolveInfo.serviceInfo != null) {
                        if (!TextUtils.isEmpty(resolveInfo.serviceInfo.packageName)) {
                            inputMethodPackages.add(resolveInfo.serviceInfo.packageName);
                        }
                    }
                }
            }
        }
    }
}
