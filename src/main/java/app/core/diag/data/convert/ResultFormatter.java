package app.core.diag.data.convert;

import app.core.common.net.exception.ServiceException;
import app.core.diag.data.online.bean.AntitheftResponse;
import app.core.diag.data.online.bean.DtcInfo;

import java.util.List;

/**
 * A service client's conversion between its answers and JSON: beans to and from JSON, and the
 * online ECU service's answers in the form the diagnostic core takes them back ({"data":[...]}).
 */
public interface ResultFormatter {
    String toJson(Object object);

    <T> T fromJson(String json, Class<T> clazz) throws ServiceException;

    default String toDtcJson(List<DtcInfo> dtcInfos) throws ServiceException {
        return "{\"data\":" + toJson(dtcInfos) + "}";
    }

    default String toAntitheftJson(AntitheftResponse response) throws ServiceException {
        return "{\"data\":" + toJson(response.getData()) + "}";
    }
}
