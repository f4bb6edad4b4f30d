package app.main.ui.caricon.task;

/** The car-list task manager the vehicle picker keeps; the picker calls none of its members. */
public class CarListManager {
}
