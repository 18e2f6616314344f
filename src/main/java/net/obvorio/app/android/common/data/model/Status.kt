/*
 * Lists three states a result can be in: success, error, loading.
 */
package net.obvorio.app.android.common.data.model

enum class Status{
    SUCCESS,
    ERROR,
    LOADING
}
