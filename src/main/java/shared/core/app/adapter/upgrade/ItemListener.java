package shared.core.app.adapter.upgrade;

public interface ItemListener {
}
