package com.talvania.mengyao.mi;

public final class R {

    private R() {
    }

    public static final class mipmap {

        private mipmap() {
        }

        public static int ic_launcher = 2131296256;
    }

    public static final class string {

        public static int app_name = 2131361809;

        private string() {
        }
    }
}
