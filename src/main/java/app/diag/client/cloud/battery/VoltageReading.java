/*
 * Holds one voltage sample for a battery unit's voltage list, as an index and a voltage value,
 * both kept as strings.
 */
package app.diag.client.cloud.battery;

import app.diag.client.cloud.base.BaseModel;

public class VoltageReading extends BaseModel{

	/**
	 * 电池上电压顺序
	 */
	private String index;
	/**
	 * 具体电压值
	 */
	private String voltage;
	public String getIndex() {
		return index;
	}
	public void setIndex(String index) {
		this.index = index;
	}
	public String getVoltage() {
		return voltage;
	}
	public void setVoltage(String voltage) {
		this.voltage = voltage;
	}
	
}
