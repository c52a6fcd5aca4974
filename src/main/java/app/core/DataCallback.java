package app.core;

/**
 * Data 回调函数
 *
 */
public interface DataCallback
{
    /**
     * 成功回调
     *
     * @param result 结果
     */
    void onSuccess(Object result);

    /**
     * 异常回调
     *
     * @param error 错误信息
     */
    void onError(DataError error);

    /**
     * 没有数据
     */
    void onEmpty();

}
