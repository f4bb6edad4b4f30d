package base.kit.app.feature.cloud.api;

/** The cloud service handle the vehicle picker keeps (CarIconFragmentForBms); the picker calls none of its members. */
public class CloudService {
}
