package hec.wqenginecore;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of checking one data set: its name and the errors and warnings found, in the order
 * they were added.
 */
public class WQConsistencyCheck {

    private final String _datasetName;
    private final List<String> _errorMessages = new ArrayList<>();
    private final List<String> _warningMessages = new ArrayList<>();

    public WQConsistencyCheck(String datasetName) {
        _datasetName = datasetName;
    }

    public String getDatasetName() {
        return _datasetName;
    }

    public void addErrorMessage(String message) {
        _errorMessages.add(message);
    }

    public void addWarningMessage(String message) {
        _warningMessages.add(message);
    }

    public List<String> getErrorMessages() {
        return _errorMessages;
    }

    public List<String> getWarningMessages() {
        return _warningMessages;
    }
}
