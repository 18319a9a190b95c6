package com.prinevio.ichframework.document;

import android.os.Bundle;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.document.fragment.AddDocumentFragment;
import com.prinevio.ichframework.navigation.model.CoreContainerActivity;

/**
 * Hosts the document form (AddDocumentFragment) for the document list, with the list's extras as
 * its arguments. The form asks this activity for the camera and storage permissions, and
 * finishes it with RESULT_OK once the document is saved.
 */
public class DocumentContainerActivity extends CoreContainerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.document_container);
        if (savedInstanceState == null) {
            AddDocumentFragment fragment = new AddDocumentFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.document_container, fragment, AddDocumentFragment.class.getSimpleName())
                    .commit();
        }
    }
}
