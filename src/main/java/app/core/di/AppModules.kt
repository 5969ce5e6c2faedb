/*
 * Builds the app's Koin dependency graph and exposes it as a list of modules for startup. Three
 * view models are registered as factories; three repositories and the remote data source they
 * share are registered as singletons. Each definition is a Scope-and-parameters lambda wrapped in
 * a BeanDefinition that is typed by its Kotlin class, given a kind, and declared on the module.
 * Dependencies are looked up only when a lambda runs, so the order of declarations does not
 * matter. Both modules must be loaded together, because every view model needs a repository from
 * the single module.
 */
package app.core.di

import app.data.repository.FeedbackRepository
import app.data.repository.UpdateRepository
import app.data.repository.remote.RemoteDataSource
import app.ui.home.login.LoginRepository
import com.auth.sms.LoginViewModel
import com.settings.viewmodel.FeedbackViewModel
import com.settings.viewmodel.SettingsViewModel
import kotlin.jvm.internal.Reflection
import org.koin.androidx.viewmodel.dsl.setIsViewModel
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.definition.Options
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Holds the two module builders and the ready-built modules made from them; the fields below are
 * created once, when the object is first used.
 */
object AppModules {


    /**
     * Acts as the declaration block passed to Koin's module builder; Koin calls invoke with the
     * fresh Module to fill.
     */
    object FactoryModule : (Module) -> Unit {
        override fun invoke(module: Module) {
            declareFactoryDefinitions(module)
        }

        // Each view model is registered as a factory definition
        fun declareFactoryDefinitions(module: Module) {

            // Runs on every FeedbackViewModel lookup and asks the calling scope for
            // FeedbackRepository with no qualifier or parameters. The result is cast because get
            // is typed as Any here, and the lookup fails if the single module is not loaded.
            val feedbackViewModelDefinition = object : Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, FeedbackViewModel> {
                override fun invoke(scope: org.koin.core.scope.Scope, it: org.koin.core.parameter.DefinitionParameters): FeedbackViewModel {
                    return FeedbackViewModel(
                        scope.get<Any>(Reflection.getOrCreateKotlinClass(FeedbackRepository::class.java), null, null) as FeedbackRepository
                    )
                }

            }
            // The definition is keyed by the view model's KClass, so this type can have only this
            // one unqualified binding.
            val feedbackViewModelBean = BeanDefinition<FeedbackViewModel>(null, null, Reflection.getOrCreateKotlinClass(FeedbackViewModel::class.java))
            feedbackViewModelBean.definition = feedbackViewModelDefinition
            // Factory kind makes each lookup build a new view model, while the repository passed
            // in stays the shared singleton.
            feedbackViewModelBean.kind = Kind.Factory
            // Options(false, false) declares the definition as not created at start and not
            // allowed to override an existing one.
            module.declareDefinition(feedbackViewModelBean, Options(false, false))
            // Flags the bean as a view model so that Koin's Android view model lookup accepts it;
            // all three view model beans get this flag.
            feedbackViewModelBean.setIsViewModel()


            // SettingsViewModel gets the UpdateRepository singleton, resolved lazily in the same
            // way as above.
            val settingsViewModelDefinition = object : Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, SettingsViewModel> {

                override fun invoke(scope: org.koin.core.scope.Scope, it: org.koin.core.parameter.DefinitionParameters): SettingsViewModel {
                    return SettingsViewModel(
                        scope.get<Any>(Reflection.getOrCreateKotlinClass(UpdateRepository::class.java), null, null) as UpdateRepository
                    )
                }

            }

            // Declared with the same steps and options as the feedback bean.
            val settingsViewModelBean = BeanDefinition<SettingsViewModel>(null, null, Reflection.getOrCreateKotlinClass(SettingsViewModel::class.java))
            settingsViewModelBean.definition = settingsViewModelDefinition
            settingsViewModelBean.kind = Kind.Factory
            module.declareDefinition(settingsViewModelBean, Options(false, false))
            settingsViewModelBean.setIsViewModel()


            // LoginViewModel takes LoginRepository, which is declared in the single module.
            val loginViewModelDefinition = object : Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, LoginViewModel> {

                override fun invoke(scope: org.koin.core.scope.Scope, it: org.koin.core.parameter.DefinitionParameters): LoginViewModel {
                    return LoginViewModel(
                        scope.get<Any>(Reflection.getOrCreateKotlinClass(LoginRepository::class.java), null, null) as LoginRepository
                    )
                }

            }

            // Declared as a factory with the view model flag, like the two beans above.
            val loginViewModelBean = BeanDefinition<LoginViewModel>(null, null, Reflection.getOrCreateKotlinClass(LoginViewModel::class.java))
            loginViewModelBean.definition = loginViewModelDefinition
            loginViewModelBean.kind = Kind.Factory
            module.declareDefinition(loginViewModelBean, Options(false, false))
            loginViewModelBean.setIsViewModel()

        }
    }

    /**
     * Supplies the singletons that the factory lambdas resolve; none of its beans is flagged as a
     * view model.
     */
    object SingleModule : (Module) -> Unit {
        override fun invoke(module: Module) {
            declareSingleDefinitions(module)
        }

        // Data sources and repositories are registered as single definitions
        fun declareSingleDefinitions(module: Module) {

            // The root of the graph: it needs nothing from the scope.
            val remoteDataSourceDefinition = object : Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, RemoteDataSource> {

                override fun invoke(scope: org.koin.core.scope.Scope, it: org.koin.core.parameter.DefinitionParameters): RemoteDataSource {
                    // Built only once, on the first lookup, so all three repositories below share
                    // this one instance.
                    return RemoteDataSource()
                }

            }
            val remoteDataSourceBean = BeanDefinition<RemoteDataSource>(null, null, Reflection.getOrCreateKotlinClass(RemoteDataSource::class.java))
            remoteDataSourceBean.definition = remoteDataSourceDefinition
            // Single kind caches the first instance in the container. For example, two
            // FeedbackViewModel lookups give two view models but one FeedbackRepository.
            remoteDataSourceBean.kind = Kind.Single
            module.declareDefinition(remoteDataSourceBean, Options(false, false))


            // Pulls the shared RemoteDataSource from the scope when the repository is first
            // needed.
            val feedbackRepositoryDefinition = object : Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, FeedbackRepository> {

                override fun invoke(scope: org.koin.core.scope.Scope, it: org.koin.core.parameter.DefinitionParameters): FeedbackRepository {
                    return FeedbackRepository(
                        scope.get<Any>(Reflection.getOrCreateKotlinClass(RemoteDataSource::class.java), null, null) as RemoteDataSource
                    )
                }

            }

            val feedbackRepositoryBean = BeanDefinition<FeedbackRepository>(null, null, Reflection.getOrCreateKotlinClass(FeedbackRepository::class.java))
            feedbackRepositoryBean.definition = feedbackRepositoryDefinition
            feedbackRepositoryBean.kind = Kind.Single
            module.declareDefinition(feedbackRepositoryBean, Options(false, false))


            // Built in the same way as the feedback repository, on the same data source instance.
            val updateRepositoryDefinition = object : Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, UpdateRepository> {

                override fun invoke(scope: org.koin.core.scope.Scope, it: org.koin.core.parameter.DefinitionParameters): UpdateRepository {
                    return UpdateRepository(
                        scope.get<Any>(Reflection.getOrCreateKotlinClass(RemoteDataSource::class.java), null, null) as RemoteDataSource
                    )
                }

            }
            val updateRepositoryBean = BeanDefinition<UpdateRepository>(null, null, Reflection.getOrCreateKotlinClass(UpdateRepository::class.java))
            updateRepositoryBean.definition = updateRepositoryDefinition
            updateRepositoryBean.kind = Kind.Single
            module.declareDefinition(updateRepositoryBean, Options(false, false))


            // LoginRepository also wraps the shared RemoteDataSource.
            val loginRepositoryDefinition = object : Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, LoginRepository> {

                override fun invoke(scope: org.koin.core.scope.Scope, it: org.koin.core.parameter.DefinitionParameters): LoginRepository {
                    return LoginRepository(
                        scope.get<Any>(Reflection.getOrCreateKotlinClass(RemoteDataSource::class.java), null, null) as RemoteDataSource
                    )
                }

            }
            // Last single bean; it is declared on the same module with the same options.
            val loginRepositoryBean = BeanDefinition<LoginRepository>(null, null, Reflection.getOrCreateKotlinClass(LoginRepository::class.java))
            loginRepositoryBean.definition = loginRepositoryDefinition
            loginRepositoryBean.kind = Kind.Single
            module.declareDefinition(loginRepositoryBean, Options(false, false))

        }
    }

    /**
     * module(false, false, ...) builds the module right away by calling FactoryModule.invoke on
     * it.
     */
    @JvmField
    val factoryModule: Module = module(false, false, AppModules.FactoryModule)
    @JvmField
    val singleModule: Module = module(false, false, AppModules.SingleModule)
    /**
     * Lists the view model module first, which works because lookups happen only after both
     * modules are loaded.
     */
    @JvmField
    val allModules = listOf<Module>(AppModules.factoryModule, AppModules.singleModule)

    /**
     * Gives JVM callers the same cached list each time; no new modules are built.
     */
    @JvmStatic
    fun getAllModules(): List<Module> {
        return AppModules.allModules
    }
}
