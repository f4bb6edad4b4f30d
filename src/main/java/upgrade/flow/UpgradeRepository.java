package upgrade.flow;

public class UpgradeRepository {
}
