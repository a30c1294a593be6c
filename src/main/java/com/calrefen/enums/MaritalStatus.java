/*
 * Maps a marital status between a byte code from 0 to 3, a Chinese display label and free-text
 * input, falling back to Unknow when nothing matches.
 */
package com.calrefen.enums;

public enum MaritalStatus {
    /**
     * 未知
     */
    Unknow((byte) 0),

    /**
     * 已婚
     */
    Married((byte) 1),
    
    /**
     * 未婚
     */
    Unmarried((byte) 2),
    
    /**
     * 离婚
     */
    Divorced((byte) 3);
    
    private final byte value;
	
	private MaritalStatus(byte value) {
        this.value = value;
    }
	
	public byte getValue() {
        return this.value;
    }
	
	public String getName() {
		// Unknow has no label and yields an empty string.
		if (this == MaritalStatus.Married)
			return "已婚";
		else if (this == MaritalStatus.Unmarried)
			return "未婚";
		else if (this == MaritalStatus.Divorced)
			return "离异";
		return "";
	}
	
	/**
	 * Unmarried and Divorced each accept two Chinese synonyms, and the Divorced label returned by
	 * getName is among them, so parsing it gives back the same constant; English names ignore
	 * case, and null gives Unknow.
	 */
	public static MaritalStatus toMaritalStatus(String strStatus) {
		if("已婚".equals(strStatus) ||
			"Married".equalsIgnoreCase(strStatus)) {
			return MaritalStatus.Married;
		}else if ("未婚".equals(strStatus) ||
			"单身".equals(strStatus) ||
			"Unmarried".equalsIgnoreCase(strStatus)) {
			return MaritalStatus.Unmarried;
		}else if ("离异".equals(strStatus) ||
			"离婚".equals(strStatus) ||
			"Divorced".equalsIgnoreCase(strStatus)) {
			return MaritalStatus.Divorced;
		}
		return MaritalStatus.Unknow;
	}
}
