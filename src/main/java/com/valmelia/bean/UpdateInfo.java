/*
 * Holds one reply as plain strings: vnResult, vsResultmsg, a return code, a success value and
 * thirty-one positional slots, vsOutData0 to vsOutData30. Nothing parses, checks or links the
 * fields. Each getter returns exactly what its setter last stored, and a field that was never set
 * stays null. Callers that need numbers or flags must convert the text themselves and cope with
 * null.
 */
package com.valmelia.bean;

/**
 * There is only the default constructor, so a new instance starts with all thirty-five fields
 * null.
 */
public class UpdateInfo {
    /**
     * The value is kept as text, so comparing it with a number means parsing it first and handling
     * null or non-numeric content.
     */
    private String vnResult;
    private String vsResultmsg;
    /**
     * It is stored as received, with no trimming or case change, so string comparisons against it
     * must match exactly.
     */
    private String returnCode;
    private String success;
    /**
     * The vsOutData slots carry no fixed meaning in this class. What slot N holds is decided
     * wherever the object is filled, and any slot that code does not set stays null.
     */
    private String vsOutData0;
    private String vsOutData1;
    private String vsOutData2;
    private String vsOutData3;
    private String vsOutData4;
    private String vsOutData5;
    private String vsOutData6;
    private String vsOutData7;
    private String vsOutData8;
    private String vsOutData9;
    private String vsOutData10;
    private String vsOutData11;
    private String vsOutData12;
    private String vsOutData13;
    private String vsOutData14;
    private String vsOutData15;
    private String vsOutData16;
    private String vsOutData17;
    private String vsOutData18;
    private String vsOutData19;
    private String vsOutData20;
    private String vsOutData21;
    private String vsOutData22;
    private String vsOutData23;
    private String vsOutData24;
    private String vsOutData25;
    private String vsOutData26;
    private String vsOutData27;
    private String vsOutData28;
    private String vsOutData29;
    private String vsOutData30;

    public String getVnResult() { return vnResult; }
    public void setVnResult(String vnResult) { this.vnResult = vnResult; }
    public String getVsResultmsg() { return vsResultmsg; }
    public void setVsResultmsg(String vsResultmsg) { this.vsResultmsg = vsResultmsg; }
    public String getReturnCode() { return returnCode; }
    public void setReturnCode(String returnCode) { this.returnCode = returnCode; }
    public void setSuccess(String success) { this.success = success; }
    /**
     * The accessors follow the JavaBeans pattern, so getVsOutData0 maps to a property named
     * vsOutData0. Renaming a field or an accessor changes that property name for any tool that
     * maps by it.
     */
    public String getVsOutData0() { return vsOutData0; }
    public void setVsOutData0(String vsOutData0) { this.vsOutData0 = vsOutData0; }
    public String getVsOutData1() { return vsOutData1; }
    public void setVsOutData1(String vsOutData1) { this.vsOutData1 = vsOutData1; }
    public String getVsOutData2() { return vsOutData2; }
    public void setVsOutData2(String vsOutData2) { this.vsOutData2 = vsOutData2; }
    public String getVsOutData3() { return vsOutData3; }
    public void setVsOutData3(String vsOutData3) { this.vsOutData3 = vsOutData3; }
    public String getVsOutData4() { return vsOutData4; }
    public void setVsOutData4(String vsOutData4) { this.vsOutData4 = vsOutData4; }
    public String getVsOutData5() { return vsOutData5; }
    public void setVsOutData5(String vsOutData5) { this.vsOutData5 = vsOutData5; }
    public String getVsOutData6() { return vsOutData6; }
    public void setVsOutData6(String vsOutData6) { this.vsOutData6 = vsOutData6; }
    public String getVsOutData7() { return vsOutData7; }
    public void setVsOutData7(String vsOutData7) { this.vsOutData7 = vsOutData7; }
    public String getVsOutData8() { return vsOutData8; }
    public void setVsOutData8(String vsOutData8) { this.vsOutData8 = vsOutData8; }
    public String getVsOutData9() { return vsOutData9; }
    public void setVsOutData9(String vsOutData9) { this.vsOutData9 = vsOutData9; }
    public String getVsOutData10() { return vsOutData10; }
    public void setVsOutData10(String vsOutData10) { this.vsOutData10 = vsOutData10; }
    public String getVsOutData11() { return vsOutData11; }
    public void setVsOutData11(String vsOutData11) { this.vsOutData11 = vsOutData11; }
    public String getVsOutData12() { return vsOutData12; }
    public void setVsOutData12(String vsOutData12) { this.vsOutData12 = vsOutData12; }
    public String getVsOutData13() { return vsOutData13; }
    public void setVsOutData13(String vsOutData13) { this.vsOutData13 = vsOutData13; }
    public String getVsOutData14() { return vsOutData14; }
    public void setVsOutData14(String vsOutData14) { this.vsOutData14 = vsOutData14; }
    public String getVsOutData15() { return vsOutData15; }
    public void setVsOutData15(String vsOutData15) { this.vsOutData15 = vsOutData15; }
    public String getVsOutData16() { return vsOutData16; }
    public void setVsOutData16(String vsOutData16) { this.vsOutData16 = vsOutData16; }
    public String getVsOutData17() { return vsOutData17; }
    public void setVsOutData17(String vsOutData17) { this.vsOutData17 = vsOutData17; }
    public String getVsOutData18() { return vsOutData18; }
    public void setVsOutData18(String vsOutData18) { this.vsOutData18 = vsOutData18; }
    public String getVsOutData19() { return vsOutData19; }
    public void setVsOutData19(String vsOutData19) { this.vsOutData19 = vsOutData19; }
    public String getVsOutData20() { return vsOutData20; }
    public void setVsOutData20(String vsOutData20) { this.vsOutData20 = vsOutData20; }
    public String getVsOutData21() { return vsOutData21; }
    public void setVsOutData21(String vsOutData21) { this.vsOutData21 = vsOutData21; }
    public String getVsOutData22() { return vsOutData22; }
    public void setVsOutData22(String vsOutData22) { this.vsOutData22 = vsOutData22; }
    public String getVsOutData23() { return vsOutData23; }
    public void setVsOutData23(String vsOutData23) { this.vsOutData23 = vsOutData23; }
    public String getVsOutData24() { return vsOutData24; }
    public void setVsOutData24(String vsOutData24) { this.vsOutData24 = vsOutData24; }
    public String getVsOutData25() { return vsOutData25; }
    public void setVsOutData25(String vsOutData25) { this.vsOutData25 = vsOutData25; }
    public String getVsOutData26() { return vsOutData26; }
    public void setVsOutData26(String vsOutData26) { this.vsOutData26 = vsOutData26; }
    public String getVsOutData27() { return vsOutData27; }
    public void setVsOutData27(String vsOutData27) { this.vsOutData27 = vsOutData27; }
    public void setVsOutData28(String vsOutData28) { this.vsOutData28 = vsOutData28; }
    public void setVsOutData29(String vsOutData29) { this.vsOutData29 = vsOutData29; }
    public void setVsOutData30(String vsOutData30) { this.vsOutData30 = vsOutData30; }
}
