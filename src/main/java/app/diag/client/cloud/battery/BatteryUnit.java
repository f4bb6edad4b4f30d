/*
 * Holds one timed sample of a battery's readings: current, resistance, total voltage, allowed
 * charging current, charge and discharge totals, and the soc, soh and soe figures. It also holds
 * per-index voltage and temperature lists. Every scalar is kept as a string, so no unit conversion
 * or range check happens here.
 */
package app.diag.client.cloud.battery;

import app.diag.client.cloud.base.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class BatteryUnit extends BaseModel{

	/**
	 * 记录时间
	 */
	private String time;
	/**
	 * 电流
	 */
	private String current;
	/**
	 * 内阻
	 */
	private String resistance;
	/**
	 * 总电压
	 */
	private String totalVoltage;
	/**
	 * 允许充电电流
	 */
	private String allowChargingCurrent;
	/**
	 * 电压
	 */
	private List<VoltageReading> voltageData = new ArrayList<VoltageReading>();
	/**
	 * 电池温度
	 */
	private List<TemperatureReading> temperatureData = new ArrayList<TemperatureReading>();
	/**
	 * 总充电电量
	 */
	private String totalChargingCapacity;
	/**
	 * 总放电电量
	 */
	private String totalDischargeCapacity;
	/**
	 * 电池soc
	 */
	private String soc;
	/**
	 * 电池soh
	 */
	private String soh;
	/**
	 * 电池soe
	 */
	private String soe;
	
	/**
	 * The soc, soh and soe accessors store and return the strings unchanged; any parsing into
	 * numbers is left to callers.
	 */
	public String getSoc() {
		return soc;
	}
	public String getSoe() {
		return soe;
	}
	public String getSoh() {
		return soh;
	}
	public void setSoc(String soc) {
		this.soc = soc;
	}
	public void setSoe(String soe) {
		this.soe = soe;
	}
	public void setSoh(String soh) {
		this.soh = soh;
	}
	
    public String getTotalDischargeCapacity() {
		return totalDischargeCapacity;
	}
	public void setTotalDischargeCapacity(String totalDischargeCapacity) {
		this.totalDischargeCapacity = totalDischargeCapacity;
	}
	public String getTotalChargingCapacity() {
		return totalChargingCapacity;
	}
	public void setTotalChargingCapacity(String totalChargingCapacity) {
		this.totalChargingCapacity = totalChargingCapacity;
	}
	public String getTotalVoltage() {
		return totalVoltage;
	}
	public void setTotalVoltage(String totalVoltage) {
		this.totalVoltage = totalVoltage;
	}
	
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getCurrent() {
		return current;
	}
	public void setCurrent(String current) {
		this.current = current;
	}
	
	public String getResistance() {
		return resistance;
	}
	public void setResistance(String resistance) {
		this.resistance = resistance;
	}
	public String getAllowChargingCurrent() {
		return allowChargingCurrent;
	}
	public void setAllowChargingCurrent(String allowChargingCurrent) {
		this.allowChargingCurrent = allowChargingCurrent;
	}
	/**
	 * Both list getters return the live lists, which start empty, so callers can append readings
	 * directly. The setters replace the reference and may store null.
	 */
	public List<VoltageReading> getVoltageData() {
		return voltageData;
	}
	public void setVoltageData(List<VoltageReading> voltageData) {
		this.voltageData = voltageData;
	}
	public List<TemperatureReading> getTemperatureData() {
		return temperatureData;
	}
	public void setTemperatureData(List<TemperatureReading> temperatureData) {
		this.temperatureData = temperatureData;
	}
	
}
