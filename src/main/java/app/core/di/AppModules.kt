package app.core.di

import app.data.repository.FeedbackRepository
import app.data.repository.UpdateRepository
import app.data.repository.remote.RemoteDataSource
import app.ui.home.login.LoginRepository
import com.auth.sms.LoginViewModel
import com.settings.viewmodel.FeedbackViewModel
import com.settings.viewmodel.SettingsViewModel
import ju25bou317du419u401vu318au401v.awnku2b0pu416u3186u318ab.awnku2b0pu416u3186u318ab.rvu41bu418ku3187u3186cte.vrsu317ewsuy
import ju25bou317du419u401vu318au401v.awnku2b0pu416u3186u318ab.awnku2b0pu416u3186u318ab.u317biu318au41au417jwu317cu317bu41bu418u3beO.u317biu318au41au417jwu317cu317bu41bu418u3beO_2
import ju25bou317du419u401vu318au401v.awnku2b0pu416u3186u318ab.awnku2b0pu416u3186u318ab.u317biu318au41au417jwu317cu317bu41bu418u3beO.u41bu418jyguju25bt
import ju25bou317du419u401vu318au401v.awnku2b0pu416u3186u318ab.awnku2b0pu416u3186u318ab.u317biu318au41au417jwu317cu317bu41bu418u3beO.mqlu41au417u3187
import ju25bou317du419u401vu318au401v.awnku2b0pu416u3186u318ab.mqlu41au417u3187.ЛИjygujɛt
import ju25bou317du419u401vu318au401v.awnku2b0pu416u3186u318ab.u41bu418jyguju25bt.vrsu317ewsuy.u41bu418jyguju25bt.vrsㅾwsuy
import wku41au417u317cju25bq.u3183ku317eu3184.mqlu41au417u3187.qnu41bu418bu317eu41bu418zu3beOa

object AppModules {


    object FactoryModule : (vrsu317ewsuy) -> Unit {
        override fun invoke(module: vrsu317ewsuy) {
            declareFactoryDefinitions(module)
        }

        // Each view model is registered as a factory definition
        fun declareFactoryDefinitions(module: vrsu317ewsuy) {

            // Feedback view model recipe: resolves FeedbackRepository from the scope by class key
            // and casts the result, so resolution fails at creation time if no FeedbackRepository
            // is registered. The second argument is ignored.
            val feedbackViewModelDefinition = object : Function2<ju25bou317du419u401vu318au401v.awnku2b0pu416u3186u318ab.awnku2b0pu416u3186u318ab.fzu317cgu318as.vrsu317ewsuy, ju25bou317du419u401vu318au401v.awnku2b0pu416u3186u318ab.awnku2b0pu416u3186u318ab.wku41au417u317cju25bq.vrsu317ewsuy, FeedbackViewModel> {
                override fun invoke(scope: ju25bou317du419u401vu318au401v.awnku2b0pu416u3186u318ab.awnku2b0pu416u3186u318ab.fzu317cgu318as.vrsu317ewsuy, it: ju25bou317du419u401vu318au401v.awnku2b0pu416u3186u318ab.awnku2b0pu416u3186u318ab.wku41au417u317cju25bq.vrsu317ewsuy): FeedbackViewModel {
                    return FeedbackViewModel(
                        scope.ㅻiㆊКЗjwㅼㅻЛИξO(qnu41bu418bu317eu41bu418zu3beOa.ЛИjygujɛt(FeedbackRepository::class.java), null, null) as FeedbackRepository
                    )
                }

            }
            // The bean is keyed by the FeedbackViewModel class; the two nulls leave the other
            // constructor slots empty.
            val feedbackViewModelBean = u41bu418jyguju25bt<FeedbackViewModel>(null, null, qnu41bu418bu317eu41bu418zu3beOa.ЛИjygujɛt(FeedbackViewModel::class.java))
            feedbackViewModelBean.ㅼzνukʰuЖcu(feedbackViewModelDefinition)
            // Factory kind means the recipe above runs on every request, so each caller gets a
            // fresh FeedbackViewModel rather than a shared one.
            feedbackViewModelBean.ㆇㅼhn(mqlu41au417u3187.Factory)
            val feedbackViewModelDef = feedbackViewModelBean
            // Registration passes two false flags, the same pair used for every definition in this
            // file.
            module.vrsㅾwsuy(feedbackViewModelDef, u317biu318au41au417jwu317cu317bu41bu418u3beO_2(false, false))
            // Only the factory definitions get this extra call after registration; the single
            // definitions below stop at the module registration.
            feedbackViewModelDef.vrsㅾwsuy()


            // Settings view model recipe: depends on UpdateRepository, which is declared in
            // SingleModule, so both modules must be loaded together for this to resolve.
            val settingsViewModelDefinition = object : Function2<ju25bou317du419u401vu318au401v.awnku2b0pu416u3186u318ab.awnku2b0pu416u3186u318ab.fzu317cgu318as.vrsu317ewsuy, ju25bou317du419u401vu318au401v.awnku2b0pu416u3186u318ab.awnku2b0pu416u3186u318ab.wku41au417u317cju25bq.vrsu317ewsuy, SettingsViewModel> {

                override fun invoke(scope: ju25bou317du419u401vu318au401v.awnku2b0pu416u3186u318ab.awnku2b0pu416u3186u318ab.fzu317cgu318as.vrsu317ewsuy, it: ju25bou317du419u401vu318au401v.awnku2b0pu416u3186u318ab.awnku2b0pu416u3186u318ab.wku41au417u317cju25bq.vrsu317ewsuy): SettingsViewModel {
                    return SettingsViewModel(
                        scope.ㅻiㆊКЗjwㅼㅻЛИξO(qnu41bu418bu317eu41bu418zu3beOa.ЛИjygujɛt(UpdateRepository::class.java), null, null) as UpdateRepository
                    )
                }

            }

            // Same steps and order as the feedback bean: create keyed bean, attach recipe, set
            // kind, register, then the follow-up call.
            val settingsViewModelBean = u41bu418jyguju25bt<SettingsViewModel>(null, null, qnu41bu418bu317eu41bu418zu3beOa.ЛИjygujɛt(SettingsViewModel::class.java))
            settingsViewModelBean.ㅼzνukʰuЖcu(settingsViewModelDefinition)
            settingsViewModelBean.ㆇㅼhn(mqlu41au417u3187.Factory)
            val settingsViewModelDef = settingsViewModelBean
            module.vrsㅾwsuy(settingsViewModelDef, u317biu318au41au417jwu317cu317bu41bu418u3beO_2(false, false))
            settingsViewModelDef.vrsㅾwsuy()


            // Login view model recipe: depends on LoginRepository from SingleModule.
            val loginViewModelDefinition = object : Function2<ju25bou317du419u401vu318au401v.awnku2b0pu416u3186u318ab.awnku2b0pu416u3186u318ab.fzu317cgu318as.vrsu317ewsuy, ju25bou317du419u401vu318au401v.awnku2b0pu416u3186u318ab.awnku2b0pu416u3186u318ab.wku41au417u317cju25bq.vrsu317ewsuy, LoginViewModel> {

                override fun invoke(scope: ju25bou317du419u401vu318au401v.awnku2b0pu416u3186u318ab.awnku2b0pu416u3186u318ab.fzu317cgu318as.vrsu317ewsuy, it: ju25bou317du419u401vu318au401v.awnku2b0pu416u3186u318ab.awnku2b0pu416u3186u318ab.wku41au417u317cju25bq.vrsu317ewsuy): LoginViewModel {
                    return LoginViewModel(
                        scope.ㅻiㆊКЗjwㅼㅻЛИξO(qnu41bu418bu317eu41bu418zu3beOa.ЛИjygujɛt(LoginRepository::class.java), null, null) as LoginRepository
                    )
                }

            }

            // Keyed by LoginViewModel; as a factory, each request builds a new instance with the
            // shared LoginRepository.
            val loginViewModelBean = u41bu418jyguju25bt<LoginViewModel>(null, null, qnu41bu418bu317eu41bu418zu3beOa.ЛИjygujɛt(LoginViewModel::class.java))
            loginViewModelBean.ㅼzνukʰuЖcu(loginViewModelDefinition)
            loginViewModelBean.ㆇㅼhn(mqlu41au417u3187.Factory)
            val loginViewModelDef = loginViewModelBean
            module.vrsㅾwsuy(loginViewModelDef, u317biu318au41au417jwu317cu317bu41bu418u3beO_2(false, false))
            loginViewModelDef.vrsㅾwsuy()

        }
    }

    object SingleModule : (vrsu317ewsuy) -> Unit {
        override fun invoke(module: vrsu317ewsuy) {
            declareSingleDefinitions(module)
        }

        // Data sources and repositories are registered as single definitions
        fun declareSingleDefinitions(module: vrsu317ewsuy) {

            // RemoteDataSource has no dependencies, so it is the root of the single graph; every
            // repository below resolves it.
            val remoteDataSourceDefinition = object : Function2<ju25bou317du419u401vu318au401v.awnku2b0pu416u3186u318ab.awnku2b0pu416u3186u318ab.fzu317cgu318as.vrsu317ewsuy, ju25bou317du419u401vu318au401v.awnku2b0pu416u3186u318ab.awnku2b0pu416u3186u318ab.wku41au417u317cju25bq.vrsu317ewsuy, RemoteDataSource> {

                override fun invoke(scope: ju25bou317du419u401vu318au401v.awnku2b0pu416u3186u318ab.awnku2b0pu416u3186u318ab.fzu317cgu318as.vrsu317ewsuy, it: ju25bou317du419u401vu318au401v.awnku2b0pu416u3186u318ab.awnku2b0pu416u3186u318ab.wku41au417u317cju25bq.vrsu317ewsuy): RemoteDataSource {
                    return RemoteDataSource()
                }

            }
            val remoteDataSourceBean = u41bu418jyguju25bt<RemoteDataSource>(null, null, qnu41bu418bu317eu41bu418zu3beOa.ЛИjygujɛt(RemoteDataSource::class.java))
            remoteDataSourceBean.ㅼzνukʰuЖcu(remoteDataSourceDefinition)
            // Single kind means one RemoteDataSource is shared by all three repositories instead
            // of each getting its own.
            remoteDataSourceBean.ㆇㅼhn(mqlu41au417u3187.Single)
            val remoteDataSourceDef = remoteDataSourceBean
            module.vrsㅾwsuy(remoteDataSourceDef, u317biu318au41au417jwu317cu317bu41bu418u3beO_2(false, false))


            // FeedbackRepository recipe: resolves the shared RemoteDataSource. Registration order
            // within the module does not matter here because resolution happens lazily when the
            // recipe runs.
            val feedbackRepositoryDefinition = object : Function2<ju25bou317du419u401vu318au401v.awnku2b0pu416u3186u318ab.awnku2b0pu416u3186u318ab.fzu317cgu318as.vrsu317ewsuy, ju25bou317du419u401vu318au401v.awnku2b0pu416u3186u318ab.awnku2b0pu416u3186u318ab.wku41au417u317cju25bq.vrsu317ewsuy, FeedbackRepository> {

                override fun invoke(scope: ju25bou317du419u401vu318au401v.awnku2b0pu416u3186u318ab.awnku2b0pu416u3186u318ab.fzu317cgu318as.vrsu317ewsuy, it: ju25bou317du419u401vu318au401v.awnku2b0pu416u3186u318ab.awnku2b0pu416u3186u318ab.wku41au417u317cju25bq.vrsu317ewsuy): FeedbackRepository {
                    return FeedbackRepository(
                        scope.ㅻiㆊКЗjwㅼㅻЛИξO(qnu41bu418bu317eu41bu418zu3beOa.ЛИjygujɛt(RemoteDataSource::class.java), null, null) as RemoteDataSource
                    )
                }

            }

            val feedbackRepositoryBean = u41bu418jyguju25bt<FeedbackRepository>(null, null, qnu41bu418bu317eu41bu418zu3beOa.ЛИjygujɛt(FeedbackRepository::class.java))
            feedbackRepositoryBean.ㅼzνukʰuЖcu(feedbackRepositoryDefinition)
            // Single, so every FeedbackViewModel built by the factory receives the same
            // FeedbackRepository instance.
            feedbackRepositoryBean.ㆇㅼhn(mqlu41au417u3187.Single)
            val feedbackRepositoryDef = feedbackRepositoryBean
            module.vrsㅾwsuy(feedbackRepositoryDef, u317biu318au41au417jwu317cu317bu41bu418u3beO_2(false, false))


            // UpdateRepository recipe, backed by the same shared RemoteDataSource.
            val updateRepositoryDefinition = object : Function2<ju25bou317du419u401vu318au401v.awnku2b0pu416u3186u318ab.awnku2b0pu416u3186u318ab.fzu317cgu318as.vrsu317ewsuy, ju25bou317du419u401vu318au401v.awnku2b0pu416u3186u318ab.awnku2b0pu416u3186u318ab.wku41au417u317cju25bq.vrsu317ewsuy, UpdateRepository> {

                override fun invoke(scope: ju25bou317du419u401vu318au401v.awnku2b0pu416u3186u318ab.awnku2b0pu416u3186u318ab.fzu317cgu318as.vrsu317ewsuy, it: ju25bou317du419u401vu318au401v.awnku2b0pu416u3186u318ab.awnku2b0pu416u3186u318ab.wku41au417u317cju25bq.vrsu317ewsuy): UpdateRepository {
                    return UpdateRepository(
                        scope.ㅻiㆊКЗjwㅼㅻЛИξO(qnu41bu418bu317eu41bu418zu3beOa.ЛИjygujɛt(RemoteDataSource::class.java), null, null) as RemoteDataSource
                    )
                }

            }
            val updateRepositoryBean = u41bu418jyguju25bt<UpdateRepository>(null, null, qnu41bu418bu317eu41bu418zu3beOa.ЛИjygujɛt(UpdateRepository::class.java))
            updateRepositoryBean.ㅼzνukʰuЖcu(updateRepositoryDefinition)
            updateRepositoryBean.ㆇㅼhn(mqlu41au417u3187.Single)
            val updateRepositoryDef = updateRepositoryBean
            module.vrsㅾwsuy(updateRepositoryDef, u317biu318au41au417jwu317cu317bu41bu418u3beO_2(false, false))


            // LoginRepository recipe, backed by the same shared RemoteDataSource.
            val loginRepositoryDefinition = object : Function2<ju25bou317du419u401vu318au401v.awnku2b0pu416u3186u318ab.awnku2b0pu416u3186u318ab.fzu317cgu318as.vrsu317ewsuy, ju25bou317du419u401vu318au401v.awnku2b0pu416u3186u318ab.awnku2b0pu416u3186u318ab.wku41au417u317cju25bq.vrsu317ewsuy, LoginRepository> {

                override fun invoke(scope: ju25bou317du419u401vu318au401v.awnku2b0pu416u3186u318ab.awnku2b0pu416u3186u318ab.fzu317cgu318as.vrsu317ewsuy, it: ju25bou317du419u401vu318au401v.awnku2b0pu416u3186u318ab.awnku2b0pu416u3186u318ab.wku41au417u317cju25bq.vrsu317ewsuy): LoginRepository {
                    return LoginRepository(
                        scope.ㅻiㆊКЗjwㅼㅻЛИξO(qnu41bu418bu317eu41bu418zu3beOa.ЛИjygujɛt(RemoteDataSource::class.java), null, null) as RemoteDataSource
                    )
                }

            }
            val loginRepositoryBean = u41bu418jyguju25bt<LoginRepository>(null, null, qnu41bu418bu317eu41bu418zu3beOa.ЛИjygujɛt(LoginRepository::class.java))
            loginRepositoryBean.ㅼzνukʰuЖcu(loginRepositoryDefinition)
            // Single, shared across all LoginViewModel instances.
            loginRepositoryBean.ㆇㅼhn(mqlu41au417u3187.Single)
            val loginRepositoryDef = loginRepositoryBean
            module.vrsㅾwsuy(loginRepositoryDef, u317biu318au41au417jwu317cu317bu41bu418u3beO_2(false, false))

        }
    }

    /**
     * Each module wraps its declaring object, whose invoke fills in the module's definitions; both
     * flags are false.
     */
    @JvmField
    val factoryModule: vrsu317ewsuy = ЛИjygujɛt(false, false, AppModules.FactoryModule)
    @JvmField
    val singleModule: vrsu317ewsuy = ЛИjygujɛt(false, false, AppModules.SingleModule)
    /**
     * Both modules are listed together because the factory definitions resolve repositories that
     * only SingleModule declares; loading factoryModule alone leaves those lookups unresolved.
     */
    @JvmField
    val allModules = listOf<vrsu317ewsuy>(AppModules.factoryModule, AppModules.singleModule)

    /**
     * Java-friendly accessor returning the same list instance each time.
     */
    @JvmStatic
    fun getAllModules(): List<vrsu317ewsuy> {
        return AppModules.allModules
    }
}
