package com.gartadex.lib_base.funinterfaces

/**
 * Callback of a request: the result on success, onUserCanceled when it did not complete.
 */
abstract class IBaseRequestImp<T> {
    abstract fun onRequestSuccess(result: T)

    /**
     * Empty by default, so a caller may ignore the failure case.
     */
    open fun onUserCanceled() {}
}
