/*
 * Maps a gender between a stored byte code, a Chinese display label and free-text input, with
 * Unknow (code 0) as the fallback whenever nothing matches.
 */
package com.calrefen.enums;

public enum Gender {
	/**
     * 未知
     */
    Unknow((byte) 0),
    
    /**
     * 男
     */
    Male((byte) 1),
    
    /**
     * 女
     */
    Female((byte) 2);
    
    private final byte value;
	
	private Gender(byte value) {
        this.value = value;
    }
	
	public byte getValue() {
        return this.value;
    }
	
	public String getName() {
		// Unknow has no label, so it yields an empty string.
		if (this == Gender.Male)
			return "男";
		else if (this == Gender.Female)
			return "女";
		return "";
	}
	
	/**
	 * Chinese labels must match exactly, while the English words ignore case; for example "MALE"
	 * gives Male, while null or "m" gives Unknow.
	 */
	public static Gender toGender(String strGender) {
		if("男".equals(strGender) ||
			"boy".equalsIgnoreCase(strGender) ||
			"man".equalsIgnoreCase(strGender) || 
			"male".equalsIgnoreCase(strGender)) {
			return Gender.Male;
		}else if ("女".equals(strGender) ||
			"girl".equalsIgnoreCase(strGender) ||
			"woman".equalsIgnoreCase(strGender) ||
			"female".equalsIgnoreCase(strGender)) {
			return Gender.Female;
		}
		return Gender.Unknow;
	}
    
    /**
     * 通过值转换为枚举类型
     * @param value byte
     * @return Gender
     */
    public static Gender valueOf(byte value)
    {
        // Linear scan over the constants; an unmatched code such as 7 yields Unknow rather than
        // null or an exception.
        for (Gender gender : Gender.values())
        {
            if (gender.getValue() == value)
            {
                return gender;
            }
        }
        return Gender.Unknow;
    }
}
