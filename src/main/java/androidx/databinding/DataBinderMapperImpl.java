package androidx.databinding;

/**
 * The mapper DataBindingUtil loads by this name: the app module's mapper, which lists the
 * library mappers it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.selbevan.patientapp.DataBinderMapperImpl());
  }
}
