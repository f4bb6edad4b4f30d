package core.common.app.data;

/**
 * What the diagnosis module screen (DiagModuleActivity) tells of itself for the usage
 * statistics: how many picker pages it holds and whether the device's software has expired.
 */
public class SoftInfoResponse {
    private int fragmentCount;
    private boolean expired;

    public int getFragmentCount() {
        return fragmentCount;
    }

    public void setFragmentCount(int fragmentCount) {
        this.fragmentCount = fragmentCount;
    }

    public boolean isExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }
}
