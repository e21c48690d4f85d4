package network;

import com.miravia.network.data.EmptyObject;
import com.miravia.network.data.MgResponse;

import f.L;

import rx.functions.Func1;

/**
 * Func1 from L to an MgResponse carrying EmptyObject.
 */
public final class EmptyResponseMapper implements Func1<L, MgResponse<EmptyObject>> {}
