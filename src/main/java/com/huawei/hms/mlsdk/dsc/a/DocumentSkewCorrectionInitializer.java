/*
 * Singleton that tells the shared dynamic-module initializer which module, creator class and
 * minimum module version to use for document skew correction. Callers go through getInstance and
 * getDynamicDelegate, which the superclass backs. generateDynamicDelegateBridge wraps the obtained
 * binder as an IRemoteDscCreator and asks it for a new remote skew-correction delegate.
 */
package com.huawei.hms.mlsdk.dsc.a;

import android.os.IBinder;
import android.os.IInterface;

import com.huawei.hms.mlkit.dsc.common.IRemoteDscCreator;
import com.huawei.hms.mlsdk.dynamic.AbstractInitializer;

public class DocumentSkewCorrectionInitializer
        extends AbstractInitializer {
    private static final String TAG = DocumentSkewCorrectionInitializer.class.getSimpleName();

    private DocumentSkewCorrectionInitializer() {
    }

    public static DocumentSkewCorrectionInitializer getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public synchronized IInterface getDynamicDelegate() {
        return super.getDynamicDelegate();
    }

    protected IInterface generateDynamicDelegateBridge(IBinder iBinder)
            throws Exception {
        return IRemoteDscCreator.Stub.asInterface(iBinder).newRemoteDocumentSkewCorrectionDelegate();
    }

    public String getCreatorClass() {
        return "com.huawei.hms.mlkit.dsc.DocumentSkewCorrectionCreator";
    }

    protected int getMinApkVersion() {
        return 10000300;
    }

    protected String getModuleName() {
        return "huawei_module_mlkit_dsc";
    }

    public void release() {
    }
    /**
     * Holder idiom: INSTANCE is created on the first call to getInstance, and class initialization
     * makes that creation happen once.
     */
    static final class SingletonHolder {
        static final DocumentSkewCorrectionInitializer INSTANCE = new DocumentSkewCorrectionInitializer();
    }
}
