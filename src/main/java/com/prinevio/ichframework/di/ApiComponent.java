/*
 * Declares the application-wide dependency graph assembled from AppModule, ApiModule and
 * RepositoryModule; each inject method fills the @Inject fields of the object passed in.
 * Singleton-scoped bindings are created once per component instance and shared by every object
 * injected through it, so view models and the repository see the same Retrofit, OkHttp client and
 * user model.
 */
package com.prinevio.ichframework.di;

import android.app.Application;

import androidx.appcompat.app.AppCompatActivity;

import com.ixravia.SignatureViewModel;
import com.prinevio.ichframework.dashboard.viewmodel.CignaDashboardViewModel;
import com.prinevio.ichframework.di.viewmodel.BaseViewModel;
import com.prinevio.ichframework.inbox.viewmodel.InboxViewModel;
import com.prinevio.ichframework.medicalsummary.lab.viewmodels.LabGraphViewModel;
import com.prinevio.ichframework.mygoals.ui.MyGoalsViewModel;
import com.prinevio.ichframework.myplans.viewmodels.MyPlanGoalsViewModel;
import com.prinevio.ichframework.myplans.viewmodels.MyPlanNotesViewModel;
import com.prinevio.ichframework.myplans.viewmodels.MyPlanProblemsViewModel;
import com.prinevio.ichframework.myplans.viewmodels.MyPlanTasksViewModel;
import com.prinevio.ichframework.network_new.Repository;
import com.prinevio.ichframework.newcareplan.viewmodels.CarePlanViewModel;
import com.prinevio.ichframework.planofcare.view.ui.addtemplate.AddTemplateViewModel;
import com.prinevio.ichframework.planofcare.viewmodel.PlanOfCareViewModel;
import com.prinevio.ichframework.planofcare.viewmodel.TemplateViewModel;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {AppModule.class, ApiModule.class, RepositoryModule.class})
public interface ApiComponent {

    void inject(SignatureViewModel viewModel);
    void inject(CignaDashboardViewModel viewModel);
    // Members injection works on the declared parameter type. A subclass of AppCompatActivity,
    // BaseViewModel or Application passed through these methods gets only the @Inject fields
    // visible on that declared type, not the ones the subclass adds.
    void inject(AppCompatActivity activity);
    void inject(BaseViewModel baseViewModel);
    void inject(InboxViewModel inboxViewModel);
    void inject(Application application);
    void inject(MyGoalsViewModel myGoalsViewModel);
    void inject(MyPlanGoalsViewModel goalsViewModel);
    void inject(MyPlanNotesViewModel notesViewModel);
    void inject(MyPlanProblemsViewModel problemsViewModel);
    void inject(MyPlanTasksViewModel tasksViewModel);
    void inject(LabGraphViewModel labGraphViewModel);
    void inject(Repository repository);
    void inject(CarePlanViewModel carePlanViewModel);
    void inject(AddTemplateViewModel addTemplateViewModel);
    void inject(PlanOfCareViewModel planPfCareViewModel);
    void inject(TemplateViewModel templateViewModel);


}
