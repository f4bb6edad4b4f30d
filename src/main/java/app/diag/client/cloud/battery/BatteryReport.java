/*
 * Carries one battery upload: the reporting time span, the battery's identity and model details,
 * the counts of voltage and temperature channels, and a list of BatteryUnit samples. The scalar
 * fields are plain properties, and the sample list starts empty so a new report can be filled in
 * place.
 */
package app.diag.client.cloud.battery;

import app.diag.client.cloud.base.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class BatteryReport extends BaseModel{
	
	/**
	 * 蓄电池开始上报时间
	 */
	private String startRecordTime;
	/**
	 * 蓄电池上报结束时间
	 */
	private String endRecordTime;
	/**
	 * 蓄电池唯一识别码
	 */
	private String vin;
	/**
	 * 充电次数
	 */
	private int chargingTimes;
	/**
	 * 出厂日期
	 */
	private String deliveryTime;
	/**
     * 蓄电池型号
     */
    private String batteryModel;
    /**
     * 蓄电池容量
     */
    private String batteryCapacity;
    /**
     * 电压数量
     */
    private int voltNum;
    /**
     * 温度数量
     */
    private int tempNum;
    /**
     * Starts as an empty list, so getBattery returns a usable list until setBattery replaces it,
     * possibly with null.
     */
    private List<BatteryUnit> battery = new ArrayList<BatteryUnit>();
    
    

	public BatteryReport() {
		super();
	}
	
	public String getBatteryCapacity() {
        return batteryCapacity;
    }
    public String getBatteryModel() {
        return batteryModel;
    }
	/**
	 * Returns the live list, not a copy, so adding units through it changes this report.
	 */
	public List<BatteryUnit> getBattery() {
		return battery;
	}

	public String getDeliveryTime() {
		return deliveryTime;
	}
	public void setDeliveryTime(String deliveryTime) {
		this.deliveryTime = deliveryTime;
	}

	public String getEndRecordTime() {
		return endRecordTime;
	}
	
	public int getChargingTimes() {
		return chargingTimes;
	}
	public String getStartRecordTime() {
		return startRecordTime;
	}

	public int getTempNum() {
		return tempNum;
	}
	
	public String getVin() {
		return vin;
	}
	public int getVoltNum() {
		return voltNum;
	}
	/**
	 * Replaces the list reference outright; units held in the earlier list are no longer reachable
	 * through this report.
	 */
	public void setBattery(List<BatteryUnit> battery) {
		this.battery = battery;
	}
	public void setBatteryCapacity(String batteryCapacity) {
        this.batteryCapacity = batteryCapacity;
    }
	public void setBatteryModel(String batteryModel) {
        this.batteryModel = batteryModel;
    }
	public void setChargingTimes(int chargingTimes) {
		this.chargingTimes = chargingTimes;
	}
	public void setEndRecordTime(String endRecordTime) {
		this.endRecordTime = endRecordTime;
	}
	public void setStartRecordTime(String startRecordTime) {
		this.startRecordTime = startRecordTime;
	}
	public void setTempNum(int tempNum) {
		this.tempNum = tempNum;
	}
	public void setVin(String vin) {
		this.vin = vin;
	}
	public void setVoltNum(int voltNum) {
		this.voltNum = voltNum;
	}
	
	/**
	 * Joins the nine scalar fields as name=value pairs separated by commas and leaves out the
	 * battery list. Null strings print as null, so a new report starts
	 * startRecordTime=null,endRecordTime=null and ends voltNum=0,tempNum=0.
	 */
	@Override
	public String toString() {
		StringBuffer b = new StringBuffer();
		b.append("startRecordTime=").append(startRecordTime).append(",");
		b.append("endRecordTime=").append(endRecordTime).append(",");
		b.append("vin=").append(vin).append(",");
		b.append("chargingTimes=").append(chargingTimes).append(",");
		b.append("deliveryTime=").append(deliveryTime).append(",");
		b.append("batteryModel=").append(batteryModel).append(",");
		b.append("batteryCapacity=").append(batteryCapacity).append(",");
		b.append("voltNum=").append(voltNum).append(",");
		b.append("tempNum=").append(tempNum);
		return b.toString();
	}
}
