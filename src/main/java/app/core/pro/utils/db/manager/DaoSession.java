/*
 * Builds one DAO for each of the four tables from DaoMaster's configs, applying the requested
 * identity scope to each config before its DAO is made. Each DAO is registered under its entity
 * class, so the base session can route generic entity calls to it. The DAOs are reachable both as
 * public final fields and through getters.
 */
package app.core.pro.utils.db.manager;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.renvenix.x431pro.utils.db.CarIconDao;
import com.renvenix.x431pro.utils.db.FeedbackRecordDao;
import com.renvenix.x431pro.utils.db.SerialNumberDao;
import com.renvenix.x431pro.utils.db.TranslateDao;

import app.core.main.util.caricon.CarIconInfo;
import app.core.pro.utils.db.SerialNumberEntity;
import app.core.pro.utils.db.TranslateRecord;

/**
 * The app database's DAOs, one per table.
 */
public class DaoSession extends AbstractDaoSession {

    public final TranslateDao translateDao;
    public final SerialNumberDao serialNumberDao;
    public final CarIconDao carIconDao;
    public final FeedbackRecordDao feedbackRecordDao;

    public DaoSession(Database db, IdentityScopeType type, DaoMaster master) {
        super(db);
        // Each config is a fresh clone from configOf, so initIdentityScope affects only this
        // session's DAO. It has to run before the DAO constructor, which reads the scope from the
        // config.
        DaoConfig translateConfig = master.configOf(TranslateDao.class);
        translateConfig.initIdentityScope(type);
        translateDao = new TranslateDao(translateConfig, this);
        registerDao(TranslateRecord.class, translateDao);
        DaoConfig serialConfig = master.configOf(SerialNumberDao.class);
        serialConfig.initIdentityScope(type);
        serialNumberDao = new SerialNumberDao(serialConfig, this);
        registerDao(SerialNumberEntity.class, serialNumberDao);
        DaoConfig carIconConfig = master.configOf(CarIconDao.class);
        carIconConfig.initIdentityScope(type);
        carIconDao = new CarIconDao(carIconConfig, this);
        registerDao(CarIconInfo.class, carIconDao);
        DaoConfig feedbackConfig = master.configOf(FeedbackRecordDao.class);
        feedbackConfig.initIdentityScope(type);
        feedbackRecordDao = new FeedbackRecordDao(feedbackConfig, this);
        // The feedback entity class lives in another package and is named here in full.
        registerDao(lib.diag.model.feedback.entity.FeedbackRecord.class, feedbackRecordDao);
    }

    public FeedbackRecordDao getFeedbackRecordDao() {
        return feedbackRecordDao;
    }

    public CarIconDao getCarIconDao() {
        return carIconDao;
    }

    public SerialNumberDao getSerialNumberDao() {
        return serialNumberDao;
    }

    public TranslateDao getTranslateDao() {
        return translateDao;
    }
}
