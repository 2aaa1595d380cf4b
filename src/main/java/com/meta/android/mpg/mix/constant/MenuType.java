/*
 * Maps numeric menu type codes to named kinds, each with a flag for needing token support.
 * getMenuType scans the values in order and returns null for an unknown code, e.g. 9.
 */
package com.meta.android.mpg.mix.constant;

public enum MenuType {
    USER_CENTER(1, false),
    S_VIP(2, true),
    LECOIN(3, true),
    WELFARE(4, true),
    WEB(5, false);

    private final int type;
    private final boolean needSupportToken;

    MenuType(int type, boolean needSupportToken) {
        this.type = type;
        this.needSupportToken = needSupportToken;
    }

    public int getType() {
        return type;
    }

    public boolean isNeedSupportToken() {
        return needSupportToken;
    }

    public static MenuType getMenuType(int type) {
        for (MenuType menuType : values()) {
            if (menuType.type == type) {
                return menuType;
            }
        }
        return null;
    }
}
