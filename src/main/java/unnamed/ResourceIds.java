/*
 * Fixed integer ids for views, tags and layout options. Most are initialised inline, and three are
 * written in hexadecimal rather than decimal.
 */
package unnamed;

public final class ResourceIds {
    public static final int action_container = 2131099652;
    public static final int action_divider = 2131099653;
    public static final int action_image = 2131099654;
    public static final int action_text = 2131099655;
    public static final int actions = 2131099656;
    public static final int async = 2131099659;
    public static final int blocking = 2131099671;
    public static final int chronometer = 2131099683;
    public static final int forever = 2131099711;
    public static final int icon = 2131099718;
    public static final int icon_group = 2131099719;
    public static final int info = 2131099721;
    public static final int italic = 2131099723;
    public static final int line1 = 2131099726;
    public static final int line3 = 2131099727;
    public static final int normal = 2131099772;
    public static final int notification_background = 2131099773;
    public static final int notification_main_column = 2131099774;
    public static final int notification_main_column_container = 2131099775;
    public static final int right_icon = 2131099785;
    public static final int right_side = 2131099786;
    public static final int tag_transition_group = 2131099828;
    /**
     * This field and the next are assigned in the static block below rather than inline. So,
     * unlike the others, they are not compile-time constants and cannot be switch case labels.
     */
    public static final int tag_unhandled_key_event_manager;
    public static final int tag_unhandled_key_listeners;
    public static final int text = 2131099831;
    public static final int text2 = 2131099832;
    public static final int time = 2131099833;
    public static final int title = 2131099834;

    static {
        // Runs once when the class is initialised, before any code can read either field.
        tag_unhandled_key_event_manager = 2131099829;
        tag_unhandled_key_listeners = 2131099830;
    }


    // center
    public static final int center = 0x7f060022;

    // bgaqrcode_camera_preview
    public static final int bgaqrcode_camera_preview = 0x7f060016;

    // inside
    public static final int inside = 0x7f06004a;
}
