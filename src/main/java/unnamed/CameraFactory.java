package unnamed;

/** Opens camera cameraId (0 back, 1 front); throws when the camera is missing or not permitted. */
public class CameraFactory {
    /**
     * Every call opens the camera afresh, so release the previous CameraHelper first.
     */
    public static CameraHelper create(int cameraId) {
        return new CameraHelper(cameraId);
    }
}
