package com.garnotra.ec.network.types;

import java.util.LinkedHashMap;

/**
 * Form fields of a request to the shop's app API.
 */
public class ApiRequest {
    public static class Params extends LinkedHashMap<String, String> {
    }

    /** member_id, push_flag, push_auto_flag, push_auto_promotion_flag, auto_login_flag, shop_no. */
    public static class PushSettingParams extends Params {
    }

    /** auth_string of the web login. */
    public static class AuthParams extends Params {
    }
}
