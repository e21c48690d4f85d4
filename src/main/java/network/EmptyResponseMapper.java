/*
 * Ignores the response body and returns a new default MgResponse on every call, so nothing from
 * the body reaches the result.
 */
package network;

import com.miravia.network.data.EmptyObject;
import com.miravia.network.data.MgResponse;

import okhttp3.ResponseBody;

import rx.functions.Func1;

/**
 * Func1 from ResponseBody to an MgResponse carrying EmptyObject.
 */
public final class EmptyResponseMapper implements Func1<ResponseBody, MgResponse<EmptyObject>> {
    @Override
    public MgResponse<EmptyObject> call(ResponseBody body) {
        return new MgResponse<>();
    }
}
