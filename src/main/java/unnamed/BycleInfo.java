/*
 * Plain holder for one bike's fields, exactly as the server sends them, all of them strings,
 * including the charge and the last time. BycleAdapter reads the name, plate, brand, colour,
 * owner, charge, location, time, photo path and state to fill a row. getStatus returns the same
 * state field as getState.
 */
package unnamed;

public class BycleInfo {
    private String carName;
    private String ownerName;
    private String carNumber;
    private String carPhoto;
    private String typeId;
    private String carColor;
    private String brand;
    private String rfidNo;
    private String lastLocation;
    private String lastTime;
    /**
     * "0" means not armed and "1" means armed; BycleAdapter shows any other value, null included,
     * as alarming.
     */
    private String state;
    private String describe;
    /**
     * Stored as text and shown after "电量：" exactly as received, with no unit added and no parsing.
     */
    private String electricity;

    public String getCarName() { return carName; }
    public void setCarName(String carName) { this.carName = carName; }
    public String getOwnerName() { return ownerName; }
    public void setOwnerName(String ownerName) { this.ownerName = ownerName; }
    public String getCarNumber() { return carNumber; }
    public void setCarNumber(String carNumber) { this.carNumber = carNumber; }
    public String getCarPhoto() { return carPhoto; }
    public void setCarPhoto(String carPhoto) { this.carPhoto = carPhoto; }
    public void setTypeId(String typeId) { this.typeId = typeId; }
    public String getCarColor() { return carColor; }
    public void setCarColor(String carColor) { this.carColor = carColor; }
    public String getBrand() { return brand; }
    public void setBrand(String brand) { this.brand = brand; }
    public String getRfidNo() { return rfidNo; }
    public void setRfidNo(String rfidNo) { this.rfidNo = rfidNo; }
    public String getLastLocation() { return lastLocation; }
    public void setLastLocation(String lastLocation) { this.lastLocation = lastLocation; }
    public String getLastTime() { return lastTime; }
    public void setLastTime(String lastTime) { this.lastTime = lastTime; }
    public String getState() { return state; }
    public void setState(String state) { this.state = state; }
    public void setDescribe(String describe) { this.describe = describe; }
    public String getElectricity() { return electricity; }
    public void setElectricity(String electricity) { this.electricity = electricity; }

    /** The armed state ("0" not armed) that RfidStatusDialog switches; the server sends it as "state". */
    public String getStatus() { return state; }
}
