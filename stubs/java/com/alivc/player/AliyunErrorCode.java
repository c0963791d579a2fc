package com.alivc.player;

import android.content.Context;

import com.aliyun.player.ResourceIds;

/**
 * Stand-in for the renderer's error codes: the ones the player uses, each with the string that
 * describes it.
 */
public enum AliyunErrorCode {
    ALIVC_SUCCESS(0, ResourceIds.StringIds.alivc_success),
    ALIVC_ERROR_NO_INPUTFILE(1001, ResourceIds.StringIds.alivc_err_no_inputfile),
    ALIVC_ERR_AUTH_EXPIRED(1002, ResourceIds.StringIds.alivc_err_auth_expried);

    private final int code;
    private final int description;

    AliyunErrorCode(int code, int description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription(Context context) {
        return context.getString(description);
    }
}
