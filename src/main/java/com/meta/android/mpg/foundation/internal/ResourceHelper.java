/*
 * Looks up Android resource ids by name at runtime through Resources.getIdentifier in the
 * context's own package, using the AppContextProvider context unless one is passed in, and builds
 * view lookups and click wiring on top of those ids.
 */
package com.meta.android.mpg.foundation.internal;

import android.content.Context;
import android.view.View;

import com.meta.android.mpg.mix.util.AppContextProvider;

public class ResourceHelper {

    private static int getIdentifier(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists, and every lookup
        // method except getString hands that 0 straight back.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    private static int getIdentifier(String name, String type) {
        return getIdentifier(AppContextProvider.getContext(), name, type);
    }

    public static int getLayoutId(String name) {
        return getIdentifier(name, "layout");
    }

    public static int getDrawableId(String name) {
        return getIdentifier(name, "drawable");
    }

    public static int getIdRes(String name) {
        return getIdentifier(name, "id");
    }

    public static int getStyleRes(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static String getString(String name) {
        int id = getIdentifier(name, "string");
        // A missing string resource yields an empty string instead of calling getString with id 0.
        return id == 0 ? "" : AppContextProvider.getContext().getString(id);
    }

    public static View findView(View root, String name) {
        return root.findViewById(getIdRes(name));
    }

    public static View findClickableView(View root, String name, View.OnClickListener listener) {
        View view = findView(root, name);
        // The named view must exist under root, because findViewById yields null otherwise and
        // this line then throws NullPointerException.
        view.setOnClickListener(listener);
        return view;
    }
}
