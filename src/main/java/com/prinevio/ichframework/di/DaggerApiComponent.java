/*
 * Wires the app's networking and data layers into its view models. The builder gathers three
 * modules and hands them to initialize, which builds a chain of lazily created, memoized
 * providers: Application, then HTTP cache, then OkHttp client; Gson and the client feed Retrofit,
 * which feeds the web service API, which feeds the inbox repository. Each inject method passes a
 * view model to a private helper that sets its repository field. The inbox repository is shared
 * from its provider, while every other repository is built fresh on each injection from the shared
 * API and Application.
 */
package com.prinevio.ichframework.di;

import android.app.Application;

import androidx.appcompat.app.AppCompatActivity;

import com.ixravia.SignatureRepository;
import com.ixravia.SignatureViewModel;
import com.ixravia.SignatureViewModel_MembersInjector;
import com.google.gson.Gson;
import com.prinevio.ichframework.dashboard.viewmodel.CignaDashboardViewModel;
import com.prinevio.ichframework.dashboard.viewmodel.CignaDashboardViewModel_MembersInjector;
import com.prinevio.ichframework.di.service.WebServiceApi;
import com.prinevio.ichframework.di.viewmodel.BaseViewModel;
import com.prinevio.ichframework.inbox.viewmodel.InboxViewModel;
import com.prinevio.ichframework.inbox.viewmodel.InboxViewModel_MembersInjector;
import com.prinevio.ichframework.medicalsummary.lab.LabsRepository;
import com.prinevio.ichframework.medicalsummary.lab.viewmodels.LabGraphViewModel;
import com.prinevio.ichframework.medicalsummary.lab.viewmodels.LabGraphViewModel_MembersInjector;
import com.prinevio.ichframework.mygoals.ui.MyGoalsViewModel;
import com.prinevio.ichframework.mygoals.ui.MyGoalsViewModel_MembersInjector;
import com.prinevio.ichframework.myplans.viewmodels.MyPlanGoalsViewModel;
import com.prinevio.ichframework.myplans.viewmodels.MyPlanGoalsViewModel_MembersInjector;
import com.prinevio.ichframework.myplans.viewmodels.MyPlanNotesViewModel;
import com.prinevio.ichframework.myplans.viewmodels.MyPlanNotesViewModel_MembersInjector;
import com.prinevio.ichframework.myplans.viewmodels.MyPlanProblemsViewModel;
import com.prinevio.ichframework.myplans.viewmodels.MyPlanProblemsViewModel_MembersInjector;
import com.prinevio.ichframework.myplans.viewmodels.MyPlanTasksViewModel;
import com.prinevio.ichframework.myplans.viewmodels.MyPlanTasksViewModel_MembersInjector;
import com.prinevio.ichframework.network_new.Repository;
import com.prinevio.ichframework.network_new.repository.CarePlanRepository;
import com.prinevio.ichframework.network_new.repository.DashboardRepository;
import com.prinevio.ichframework.network_new.repository.InboxRepository;
import com.prinevio.ichframework.network_new.repository.PlanOfCareRepository;
import com.prinevio.ichframework.newcareplan.viewmodels.CarePlanViewModel;
import com.prinevio.ichframework.newcareplan.viewmodels.CarePlanViewModel_MembersInjector;
import com.prinevio.ichframework.planofcare.view.ui.addtemplate.AddTemplateViewModel;
import com.prinevio.ichframework.planofcare.view.ui.addtemplate.AddTemplateViewModel_MembersInjector;
import com.prinevio.ichframework.planofcare.viewmodel.PlanOfCareViewModel;
import com.prinevio.ichframework.planofcare.viewmodel.PlanOfCareViewModel_MembersInjector;
import com.prinevio.ichframework.planofcare.viewmodel.TemplateViewModel;
import com.prinevio.ichframework.planofcare.viewmodel.TemplateViewModel_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class DaggerApiComponent implements ApiComponent {
  /**
   * Every provider field is assigned once in initialize and wrapped in DoubleCheck, so within one
   * component each of these types is built on the first get() and the same object is returned on
   * every later call.
   */
  private Provider<Gson> provideGsonProvider;

  private Provider<OkHttpClient> provideOkhttpClientProvider;

  private Provider<Retrofit> provideRetrofitProvider;

  private Provider<WebServiceApi> provideApiInterfaceProvider;

  private Provider<Application> provideApplicationProvider;

  /**
   * This is the only repository kept in a provider, so all InboxViewModel instances injected by
   * one component share a single InboxRepository.
   */
  private Provider<InboxRepository> provideInboxRepositoryProvider;

  private Provider<Cache> provideHttpCacheProvider;

  private final DaggerApiComponent apiComponent = this;

  /**
   * Private so that instances come only from Builder.build, which has already checked or defaulted
   * the modules passed here.
   */
  private DaggerApiComponent(AppModule appModuleParam, ApiModule apiModuleParam,
      RepositoryModule repositoryModuleParam) {

    initialize(appModuleParam, apiModuleParam, repositoryModuleParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Unlike the inbox repository, these factory methods build a new repository on every call, each
   * sharing the memoized API and Application. Injecting a PlanOfCareViewModel and then a
   * TemplateViewModel therefore gives them two distinct PlanOfCareRepository objects.
   */
  private PlanOfCareRepository planOfCareRepository() {
    return new PlanOfCareRepository(provideApiInterfaceProvider.get(), provideApplicationProvider.get());
  }
  private CarePlanRepository newCarePlanRepository() {
    return new CarePlanRepository(provideApiInterfaceProvider.get(), provideApplicationProvider.get());
  }

  private LabsRepository labsRepository() {
    return new LabsRepository(provideApiInterfaceProvider.get(), provideApplicationProvider.get());
  }
  private DashboardRepository dashboardRepository() {
    return new DashboardRepository(provideApiInterfaceProvider.get(), provideApplicationProvider.get());
  }
  private SignatureRepository signatureRepository(){
    return new SignatureRepository(provideApiInterfaceProvider.get(),provideApplicationProvider.get());
  }

  @SuppressWarnings("unchecked")
  private void initialize(final AppModule appModuleParam, final ApiModule apiModuleParam,
      final RepositoryModule repositoryModuleParam) {
    // Assigned first because the Retrofit provider built later in this method reads this field,
    // and it would capture null if the lines were reordered.
    this.provideGsonProvider = DoubleCheck.provider(ApiModule_ProvideGsonFactory.create(apiModuleParam));
    // The Application and cache providers are assigned inside the argument list. Java evaluates
    // arguments left to right, so provideApplicationProvider is already set when it is read again
    // as the client factory's last argument.
    this.provideOkhttpClientProvider = DoubleCheck.provider(ApiModule_ProvideOkhttpClientFactory.create(apiModuleParam, provideHttpCacheProvider = DoubleCheck.provider(ApiModule_ProvideHttpCacheFactory.create(apiModuleParam, provideApplicationProvider = DoubleCheck.provider(AppModule_ProvideApplicationFactory.create(appModuleParam)))), provideApplicationProvider));

    // The Retrofit and API providers are assigned inline here, after the Gson and OkHttp fields
    // exist. The private repository methods above read provideApiInterfaceProvider, so no
    // injection may run before this line completes.
    this.provideInboxRepositoryProvider = DoubleCheck.provider(RepositoryModule_ProvideInboxRepositoryFactory.create(repositoryModuleParam, provideApiInterfaceProvider = DoubleCheck.provider(ApiModule_ProvideApiInterfaceFactory.create(apiModuleParam, provideRetrofitProvider = DoubleCheck.provider(ApiModule_ProvideRetrofitFactory.create(apiModuleParam, this.provideGsonProvider, this.provideOkhttpClientProvider)))), provideApplicationProvider));
  }

  /**
   * Each public inject overload forwards to a private helper, and the helper's returned instance
   * is discarded.
   */
  public void inject(InboxViewModel inboxViewModel) {
    injectInboxViewModel(inboxViewModel);
  }
  public void inject(PlanOfCareViewModel planOfCareViewModel) {
    injectPlanOfCareViewModel(planOfCareViewModel);
  }
  public void inject(MyGoalsViewModel myGoalsViewModel) {
    injectMyGoalsViewModel(myGoalsViewModel);
  }
  public void inject(AddTemplateViewModel addTemplateViewModel) {
    injectAddTemplateViewModel(addTemplateViewModel);
  }
  public void inject(TemplateViewModel templateViewModel) {
    injectTemplateViewModel(templateViewModel);
  }
  public void inject(CarePlanViewModel carePlanViewModel) {
    injectCarePlanViewModel(carePlanViewModel);
  }
  public void inject(LabGraphViewModel labGraphViewModel) {
    injectLabGraphViewModel(labGraphViewModel);
  }
  public void inject(CignaDashboardViewModel cignaDashboardViewModel) {
    injectCignaDashboardViewModel(cignaDashboardViewModel);
  }

  public void inject(MyPlanProblemsViewModel myPlanProblemsViewModel) {
    injectMyPlanProblemsViewModel(myPlanProblemsViewModel);
  }
  public void inject(MyPlanGoalsViewModel myPlanGoalsViewModel) {
    injectMyPlanGoalsViewModel(myPlanGoalsViewModel);
  }
  public void inject(MyPlanTasksViewModel myPlanTasksViewModel) {
    injectMyPlanTasksViewModel(myPlanTasksViewModel);
  }
  public void inject(MyPlanNotesViewModel myPlanNotesViewModel) {
    injectMyPlanNotesViewModel(myPlanNotesViewModel);
  }
  public void inject(SignatureViewModel signatureViewModel) {
    injectSignatureViewModel(signatureViewModel);
  }

  @Override
  public void inject(AppCompatActivity appCompatActivity) {

  }

  @Override
  public void inject(Application application) {

  }

  @Override
  public void inject(BaseViewModel baseViewModel) {

  }

  @Override
  public void inject(Repository repository) {

  }

  private InboxViewModel injectInboxViewModel(InboxViewModel instance) {
    // Takes the memoized inbox repository, so the first call here triggers the whole chain from
    // Application through Retrofit to the API.
    InboxViewModel_MembersInjector.injectRepository(instance, provideInboxRepositoryProvider.get());
    return instance;
  }

  private PlanOfCareViewModel injectPlanOfCareViewModel(PlanOfCareViewModel instance) {
    PlanOfCareViewModel_MembersInjector.injectRepository(instance, planOfCareRepository());
    return instance;
  }
  private MyGoalsViewModel injectMyGoalsViewModel(MyGoalsViewModel instance) {
    // The goals view model receives a CarePlanRepository. The care plan view model and the four
    // plan view models below receive the same type, but each injection gets its own instance.
    MyGoalsViewModel_MembersInjector.injectRepository(instance, newCarePlanRepository());
    return instance;
  }
  private AddTemplateViewModel injectAddTemplateViewModel(AddTemplateViewModel instance) {
    AddTemplateViewModel_MembersInjector.injectRepository(instance, planOfCareRepository());
    return instance;
  }
  private TemplateViewModel injectTemplateViewModel(TemplateViewModel instance) {
    TemplateViewModel_MembersInjector.injectRepository(instance, planOfCareRepository());
    return instance;
  }

  private CarePlanViewModel injectCarePlanViewModel(CarePlanViewModel instance) {
    CarePlanViewModel_MembersInjector.injectRepository(instance, newCarePlanRepository());
    return instance;
  }

  private LabGraphViewModel injectLabGraphViewModel(LabGraphViewModel instance) {
    LabGraphViewModel_MembersInjector.injectRepository(instance, labsRepository());
    return instance;
  }

  private CignaDashboardViewModel injectCignaDashboardViewModel(CignaDashboardViewModel instance) {
    // Each injection creates a new DashboardRepository, so two dashboard view models never share
    // repository state.
    CignaDashboardViewModel_MembersInjector.injectRepository(instance, dashboardRepository());
    return instance;
  }

  private MyPlanProblemsViewModel injectMyPlanProblemsViewModel(MyPlanProblemsViewModel instance) {
    MyPlanProblemsViewModel_MembersInjector.injectRepository(instance, newCarePlanRepository());
    return instance;
  }

  private MyPlanGoalsViewModel injectMyPlanGoalsViewModel(MyPlanGoalsViewModel instance) {
    MyPlanGoalsViewModel_MembersInjector.injectRepository(instance, newCarePlanRepository());
    return instance;
  }

  private MyPlanTasksViewModel injectMyPlanTasksViewModel(MyPlanTasksViewModel instance) {
    MyPlanTasksViewModel_MembersInjector.injectRepository(instance, newCarePlanRepository());
    return instance;
  }

  private MyPlanNotesViewModel injectMyPlanNotesViewModel(MyPlanNotesViewModel instance) {
    MyPlanNotesViewModel_MembersInjector.injectRepository(instance, newCarePlanRepository());
    return instance;
  }

  private SignatureViewModel injectSignatureViewModel(SignatureViewModel instance) {
    // The signature repository is built in the same way as the others, from the shared API and
    // Application.
    SignatureViewModel_MembersInjector.injectRepository(instance, signatureRepository());
    return instance;
  }

  /**
   * Collects the modules before building. Application and API modules are required, and the
   * repository module is optional.
   */
  public static final class Builder {
    private AppModule appModule;

    private ApiModule apiModule;

    private RepositoryModule repositoryModule;

    private Builder() {
    }

    public Builder appModule(AppModule appModule) {
      // A null module is rejected here at once with a NullPointerException, so a later null can
      // only mean the setter was never called.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder apiModule(ApiModule apiModule) {
      this.apiModule = Preconditions.checkNotNull(apiModule);
      return this;
    }

    public Builder repositoryModule(RepositoryModule repositoryModule) {
      this.repositoryModule = Preconditions.checkNotNull(repositoryModule);
      return this;
    }

    public ApiComponent build() {
      // Throws IllegalStateException naming the missing module class if appModule or apiModule was
      // never set.
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      Preconditions.checkBuilderRequirement(apiModule, ApiModule.class);
      // A missing repository module is replaced with a default one.
      if (repositoryModule == null) {
        this.repositoryModule = new RepositoryModule();
      }
      return new DaggerApiComponent(appModule, apiModule, repositoryModule);
    }
  }
}
