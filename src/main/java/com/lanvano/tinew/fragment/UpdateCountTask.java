package com.lanvano.tinew.fragment;

/**
 * Runs on the UI thread, showing the summed total and rebuilding the list from the loaded notes.
 */
class UpdateCountTask implements Runnable {
    final LoadNotesTask loadTask;
    final int total;

    @Override
    public void run() {
        loadTask.fragment.wrongNumbersText.setText((new StringBuilder()).append("").append(total).toString());
        loadTask.fragment.notes = loadTask.notes;
        loadTask.fragment.refreshList();
    }

    UpdateCountTask(LoadNotesTask loadnotestask, int total) {
        super();
        loadTask = loadnotestask;
        this.total = total;
    }
}
