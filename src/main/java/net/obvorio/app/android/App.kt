/*
 * Builds the app-wide dependencies once, when the process starts. onCreate registers the class as
 * a process lifecycle observer, then creates the config, logging and executors, and then calls
 * initDataModule. That method opens the database, creates one network service per API interface
 * against one of two base URLs, and wraps the services and DAOs in repositories. Every dependency
 * is kept in a companion lateinit field, so other code reads it statically and must not read any
 * field before onCreate has set it. The two lifecycle callbacks keep a foreground flag in private
 * shared preferences.
 */
package net.obvorio.app.android

import android.app.Application
import android.content.Context
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import net.obvorio.app.android.common.Config
import net.obvorio.app.android.common.util.AppExecutors
import net.obvorio.app.android.data.createService
import net.obvorio.app.android.data.provideOkHttpClient
import net.obvorio.app.android.data.api.CompanyPhoto
import net.obvorio.app.android.data.api.InsertRouterService
import net.obvorio.app.android.data.api.LastSpeedTestService
import net.obvorio.app.android.data.api.MeasurementService
import net.obvorio.app.android.data.api.PostCurrentChannel
import net.obvorio.app.android.data.api.ProfileService
import net.obvorio.app.android.data.api.RecommendationService
import net.obvorio.app.android.data.api.RouterService
import net.obvorio.app.android.data.api.SavedNetworkService
import net.obvorio.app.android.data.api.SpeedTestService
import net.obvorio.app.android.data.api.UnsupportedRouters
import net.obvorio.app.android.data.api.WifiService
import net.obvorio.app.android.data.api.YoutubeService
import net.obvorio.app.android.data.db.MainDb
import net.obvorio.app.android.data.repository.BusinessRepository
import net.obvorio.app.android.data.repository.CompanyPhotoRepository
import net.obvorio.app.android.data.repository.CurrentChannelRepository
import net.obvorio.app.android.data.repository.LastSpeedTestRepository
import net.obvorio.app.android.data.repository.MyRouterRepository
import net.obvorio.app.android.data.repository.ProfileRepository
import net.obvorio.app.android.data.repository.RecommendationRepository
import net.obvorio.app.android.data.repository.RouterInsertRepository
import net.obvorio.app.android.data.repository.RouterRepository
import net.obvorio.app.android.data.repository.SavedNetworkRepository
import net.obvorio.app.android.data.repository.SpeedTestRepository
import net.obvorio.app.android.data.repository.UnsupportedRouterRepository
import net.obvorio.app.android.data.repository.WifiRepository
import net.obvorio.app.android.data.repository.YoutubeRepository
import timber.log.Timber

class App : Application(), LifecycleObserver {

    /**
     * Shared static state for the whole process. Reading any lateinit field here before its
     * assignment in onCreate or initDataModule throws UninitializedPropertyAccessException.
     */
    companion object {
        /**
         * Both lifecycle callbacks open this same preferences file, so the foreground flag is read
         * from and written to one place.
         */
        private const val PREFS_NAME = "com.wireless.obvorio.ambeentmini.preferences"
        private const val APP_STATUS_IN_FOREGROUND = "app_status_foreground"
        lateinit var instance: App
        lateinit var db: MainDb
        /**
         * Assigned only when the font resource loads; if getFont returns null the field stays
         * unset.
         */
        lateinit var fontThin: Typeface
        lateinit var baseUrl: String
        /**
         * Used by the router, last speed test and current channel services; all other services use
         * baseUrl.
         */
        lateinit var baseUrl2: String
        lateinit var wifiService: WifiService
        lateinit var profileService: ProfileService
        lateinit var speedTestService: SpeedTestService
        lateinit var youtubeService: YoutubeService
        lateinit var measurementService: MeasurementService
        lateinit var routerService: RouterService
        lateinit var lastSpeedTestService: LastSpeedTestService
        lateinit var unsupportedRouterService: UnsupportedRouters
        lateinit var insertRouterService: InsertRouterService
        lateinit var companyPhotoService: CompanyPhoto
        lateinit var currentChannelService: PostCurrentChannel
        lateinit var savedNetworkService: SavedNetworkService
        lateinit var wifiRepository: WifiRepository
        lateinit var businessRepository: BusinessRepository
        lateinit var speedTestRepository: SpeedTestRepository
        lateinit var lastSpeedTestRepository: LastSpeedTestRepository
        lateinit var youtubeRepository: YoutubeRepository
        lateinit var profileRepository: ProfileRepository
        lateinit var routerRepository: RouterRepository
        lateinit var myRouterRepository: MyRouterRepository
        lateinit var unsupportedRouterRepository: UnsupportedRouterRepository
        lateinit var insertRouterRepository: RouterInsertRepository
        lateinit var companyPhotoRepository: CompanyPhotoRepository
        lateinit var curentChannelRepository: CurrentChannelRepository
        lateinit var recommendationRepository: RecommendationRepository
        lateinit var savedNetworkRepository: SavedNetworkRepository
        lateinit var appExecutors: AppExecutors
        lateinit var config: Config
        lateinit var recommendationService: RecommendationService
    }

    // Persists whether the app process is currently in the foreground
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onAppBackgrounded() {
        // MODE_PRIVATE keeps the file readable only by this app's user ID.
        val preferences = this.getSharedPreferences(
            PREFS_NAME, Context.MODE_PRIVATE
        )
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the main-thread callback does not block on I/O.
        preferences.edit().putBoolean(APP_STATUS_IN_FOREGROUND, false).apply()
    }

    /**
     * Sets the flag back to true; paired with onAppBackgrounded, it follows each ON_START/ON_STOP
     * of the whole process.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppForegrounded() {
        val preferences = this.getSharedPreferences(
            PREFS_NAME, Context.MODE_PRIVATE
        )
        preferences.edit().putBoolean(APP_STATUS_IN_FOREGROUND, true).apply()
    }

    override fun onCreate() {
        super.onCreate()
        // Observing ProcessLifecycleOwner rather than an activity means the callbacks fire when
        // the app as a whole enters or leaves the foreground, not on every activity switch.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        // Config must exist before initDataModule, because that method writes config.baseUrl.
        config = Config()
        instance = this
        // Logging is set up before initDataModule, so the baseUrl debug message there reaches the
        // planted tree.
        initLogging()
        // Set before initDataModule because several repositories take appExecutors in their
        // constructors.
        appExecutors = AppExecutors.instance
        initDataModule()
        val typeface = ResourcesCompat.getFont(applicationContext, R.font.next_thin)
        // The null check avoids assigning null to a non-null lateinit; callers must cope with
        // fontThin being unset in that case.
        if (typeface != null) {
            fontThin = typeface
        }
    }

    private fun initDataModule() {
        baseUrl = "https://api.example/api/"
        baseUrl2 = "https://backend.example/"
        Timber.d("baseUrl: $baseUrl")
        // Copies the URL into config so code that holds config can read it without going through
        // App.
        config.baseUrl = baseUrl
        // The database is opened before any repository is built, because several repositories take
        // db and its DAOs.
        db = MainDb.getInstance(applicationContext)
        // Each service is built with its own provideOkHttpClient() call and the base URL of its
        // backend; all services are created before the repositories that wrap them.
        wifiService = createService(
            WifiService::class.java, provideOkHttpClient(), baseUrl
        )
        profileService = createService(
            ProfileService::class.java, provideOkHttpClient(), baseUrl
        )
        routerService = createService(
            RouterService::class.java, provideOkHttpClient(), baseUrl2
        )
        speedTestService = createService(
            SpeedTestService::class.java, provideOkHttpClient(), baseUrl
        )
        lastSpeedTestService = createService(
            LastSpeedTestService::class.java, provideOkHttpClient(), baseUrl2
        )
        measurementService = createService(
            MeasurementService::class.java, provideOkHttpClient(), baseUrl
        )
        youtubeService = createService(
            YoutubeService::class.java, provideOkHttpClient(), baseUrl
        )

        unsupportedRouterService = createService(
            UnsupportedRouters::class.java, provideOkHttpClient(), baseUrl
        )
        insertRouterService = createService(
            InsertRouterService::class.java, provideOkHttpClient(), baseUrl
        )
        companyPhotoService = createService(
            CompanyPhoto::class.java, provideOkHttpClient(), baseUrl
        )
        currentChannelService = createService(
            PostCurrentChannel::class.java, provideOkHttpClient(), baseUrl2
        )

        recommendationService = createService(RecommendationService::class.java, provideOkHttpClient(), baseUrl)

        savedNetworkService = createService(SavedNetworkService::class.java, provideOkHttpClient(), baseUrl)

        // WifiRepository, like the profile, router and speed test repositories below, combines the
        // executors, the database, one DAO and a network service, so it can use both local and
        // remote data.
        wifiRepository = WifiRepository(
            appExecutors, db, db.wifiDao(),
            wifiService
        )
        // Takes the measurement service together with the measurement DAO, and no executors.
        businessRepository = BusinessRepository(measurementService, db, db.measurementDao())
        youtubeRepository = YoutubeRepository(youtubeService)
        unsupportedRouterRepository = UnsupportedRouterRepository(unsupportedRouterService)
        insertRouterRepository = RouterInsertRepository(insertRouterService)
        companyPhotoRepository = CompanyPhotoRepository(companyPhotoService)
        curentChannelRepository = CurrentChannelRepository(currentChannelService)

        recommendationRepository = RecommendationRepository(recommendationService)
        savedNetworkRepository = SavedNetworkRepository(savedNetworkService)
        // Reuses wifiService instead of having a service of its own.
        myRouterRepository = MyRouterRepository(wifiService)

        profileRepository = ProfileRepository(
            appExecutors, db, db.companyDao(),
            profileService
        )
        routerRepository = RouterRepository(
            appExecutors, db, db.routerInfoDao(),
            routerService
        )
        // Shares db.speedTestDao() with lastSpeedTestRepository, so both read and write the same
        // speed test table through different network services.
        speedTestRepository = SpeedTestRepository(
            appExecutors, db, db.speedTestDao(),
            speedTestService
        )
        lastSpeedTestRepository = LastSpeedTestRepository(
            appExecutors, db, db.speedTestDao(),
            lastSpeedTestService
        )
    }

    private fun initLogging() {
        // Only ReleaseTree is planted, so every Timber call in the app goes through it.
        Timber.plant(ReleaseTree())
    }

}
