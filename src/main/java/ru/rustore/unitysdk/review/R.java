package ru.rustore.unitysdk.review;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static int default_open_error = 2131951872;
    }
}
