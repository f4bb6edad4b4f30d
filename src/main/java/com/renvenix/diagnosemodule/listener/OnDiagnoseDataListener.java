package com.renvenix.diagnosemodule.listener;

import com.renvenix.diagnosemodule.bean.BasicCertBean;

/**
 * Told by GraphDSUtl when the diagnostic engine sends graph data-stream or online-certificate data.
 */
public interface OnDiagnoseDataListener {
    void ShowGrapDsData();

    void authorizeCertificate(String subMode, BasicCertBean cert);
}
