/*
 * Takes the UpdateManager from the callback's manager field; a null callback throws here.
 */
package com.valrovan.sdk.manager;

/**
 * 检查补丁更新失败：同 UpdateCheckFailTask
 */
class DiffUpdateCheckFailTask extends UpdateCheckFailTask {

    DiffUpdateCheckFailTask(DiffUpdateCheckCallback callback) {
        super(callback.manager);
    }
}
