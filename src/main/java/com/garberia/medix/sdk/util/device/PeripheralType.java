/*
 * Groups advertised broadcast names by peripheral kind; each constant holds its own name array,
 * which getNames returns as that same array rather than a copy.
 */
package com.garberia.medix.sdk.util.device;

/**
 * 外设广播名
 * 所有外设广播名称都写在这里
 */
public enum PeripheralType {
	/**血压计*/
	MX_BP(new String[] {"Dual-SPP2wefwe"}),
	/**体脂肪*/
	MX_BIGCARE(new String[] {"XJK_BC102", "iLars_BC402", "BIGCARE_BC102", "BIGCARE", "BIGCARE_BC101", "BIGCARE_BC103", "BIGCARE-BC101", "BIGCARE-BC102"});

	private String[] names;

	PeripheralType(String[] names) {
		this.names = names;
	}

	/**
	 * 获取名称
	 */
	public String[] getNames() {
		return names;
	}

}
