package lib.core.app.state;

public class GlobalState {
}
