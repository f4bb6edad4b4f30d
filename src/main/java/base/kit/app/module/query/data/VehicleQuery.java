package base.kit.app.module.query.data;

/** A vehicle query the vehicle picker keeps; the picker calls none of its members. */
public class VehicleQuery {
}
