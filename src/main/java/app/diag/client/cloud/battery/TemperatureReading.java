/*
 * Holds one temperature sample for a battery unit's temperature list, as an index and a
 * temperature value, both kept as strings.
 */
package app.diag.client.cloud.battery;

import app.diag.client.cloud.base.BaseModel;

public class TemperatureReading extends BaseModel{

	private String index;
	private String temperature;
	/**
	 * 获取温度的顺序
	 */
	public String getIndex() {
		return index;
	}
	public void setIndex(String index) {
		this.index = index;
	}
	public String getTemperature() {
		return temperature;
	}
	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}
	
	
}
