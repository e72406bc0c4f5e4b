/*
 * Defines fixed error codes as shared instances, split into network errors numbered from 10000 and
 * interface errors numbered from 4000. Lookups by number search KNOWN_CODES, which holds only the
 * interface codes 4000 to 4007, so network codes and UNKNOWN_ERROR are never matched by number.
 */
package com.meldabex.adv.net;

import java.util.HashSet;
import java.util.Set;

public class ErrorCode {
    // 网络请求错误码
    public static final ErrorCode VOLLEY_ERROR = new ErrorCode(10000, "volley error");
    public static final ErrorCode TIMEOUT_ERROR = new ErrorCode(10001, "timeout error");
    public static final ErrorCode VOLLEY_SERVER_ERROR = new ErrorCode(10002, "server error");
    public static final ErrorCode PARSE_ERROR = new ErrorCode(10003, "parse error");
    public static final ErrorCode NO_NETWORK_ERROR = new ErrorCode(10004, "no network error");
    public static final ErrorCode REJECT_CODE = new ErrorCode(10005, "reject code ");
    public static final ErrorCode REJECT_OVER_REPORT_LIMIT = new ErrorCode(10006, "reject over report limit code");
    public static final ErrorCode AUTH_FAILURE_ERROR = new ErrorCode(10007, "auth failure error");
    public static final ErrorCode NETWORK_ERROR = new ErrorCode(10008, "network error");

    // 接口错误码
    public static final ErrorCode PARAMS_ERROR = new ErrorCode(4000, "params error");
    public static final ErrorCode NO_MID = new ErrorCode(4001, "no mid");
    public static final ErrorCode NO_SESSION_ID = new ErrorCode(4002, "no session id");
    public static final ErrorCode NO_ADV_IN_AREA = new ErrorCode(4003, "no adv in the area");
    public static final ErrorCode SERVER_ERROR = new ErrorCode(4004, "server error");
    public static final ErrorCode NO_ADV_IN_SERVER = new ErrorCode(4005, "no adv in server");
    public static final ErrorCode CONFIG_READ_ERROR = new ErrorCode(4006, "can not read config");
    public static final ErrorCode AREA_CONFIG_ERROR = new ErrorCode(4007, "area config error");
    public static final ErrorCode UNKNOWN_ERROR = new ErrorCode(4008, "unknown error");

    /**
     * Filled once in the static block below. For example, fromCode(4003) returns NO_ADV_IN_AREA,
     * while fromCode(10001) and fromCode(4008) both fall through to UNKNOWN_ERROR.
     */
    private static final Set<ErrorCode> KNOWN_CODES = new HashSet<ErrorCode>();
    static {
        KNOWN_CODES.add(PARAMS_ERROR);
        KNOWN_CODES.add(NO_MID);
        KNOWN_CODES.add(NO_SESSION_ID);
        KNOWN_CODES.add(NO_ADV_IN_AREA);
        KNOWN_CODES.add(SERVER_ERROR);
        KNOWN_CODES.add(NO_ADV_IN_SERVER);
        KNOWN_CODES.add(CONFIG_READ_ERROR);
        KNOWN_CODES.add(AREA_CONFIG_ERROR);
    }

    /**
     * 返回码
     */
    private final int code;

    /**
     * 返回码描述
     */
    private final String message;

    /**
     * Package-private, so new codes can only be created inside this package.
     */
    ErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * True only for the eight interface codes in KNOWN_CODES; containsCode(10001) is false even
     * though TIMEOUT_ERROR exists.
     */
    public static boolean containsCode(int code) {
        boolean result = false;
        for (ErrorCode ec : KNOWN_CODES) {
            if (ec.getCode() == code) {
                result = true;
                break;
            }
        }
        return result;
    }

    public static ErrorCode fromCode(int code) {
        for (ErrorCode ec : KNOWN_CODES) {
            if (ec.getCode() == code) {
                return ec;
            }
        }
        return UNKNOWN_ERROR;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
