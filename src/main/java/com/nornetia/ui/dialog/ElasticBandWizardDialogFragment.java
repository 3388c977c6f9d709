package com.nornetia.ui.dialog;

/**
 * The actions offered on an elastic band being edited: the same list as a form's (delete), with its
 * Builder and listener
 */
public class ElasticBandWizardDialogFragment extends FormDialogFragment {
}
