package com.renvenix.diagnosemodule.listener;

/** What the vehicle software reads from the car while it runs, handed to the app piece by piece. */
public interface IGetVehiclesInfoCallBack {
    void setVin(String vin);

    void setSysName(String sysName);

    void setODOData(String odoData);

    void setDisplacement(String displacement);

    void setYear(String year);

    void setMake(String make);

    void setModel(String model);

    void setEngine(String engine);
}
