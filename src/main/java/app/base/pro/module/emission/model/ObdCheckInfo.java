package app.base.pro.module.emission.model;

/**
 * One OBD emission check as it is uploaded: state, IUPR, mileage and verdict.
 */
public class ObdCheckInfo {
    private ObdStatusInfo obdStatusInfo;
    private IuprInfo iuprInfo;
    private MileInfo mileInfo;
    private ReCheckInfo reCheckInfo;

    public void setObdStatusInfo(ObdStatusInfo obdStatusInfo) {
        this.obdStatusInfo = obdStatusInfo;
    }

    public void setIuprInfo(IuprInfo iuprInfo) {
        this.iuprInfo = iuprInfo;
    }

    public void setMileInfo(MileInfo mileInfo) {
        this.mileInfo = mileInfo;
    }

    public void setReCheckInfo(ReCheckInfo reCheckInfo) {
        this.reCheckInfo = reCheckInfo;
    }
}
