package app.upgrade;

import f.L;

import java.io.InputStream;

import rx.functions.Func1;

public class BodySourceFunc implements Func1<L, InputStream> {

    public BodySourceFunc(DownloadClient downloadClient) {
    }

    public InputStream call(L responseBody) {
        return responseBody.h().e();
    }
}
