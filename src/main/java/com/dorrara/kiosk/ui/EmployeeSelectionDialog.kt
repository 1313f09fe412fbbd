/*
 * Shows the shared picker layout in a plain AlertDialog for a TaskEntity, with a flag for whether
 * Complete was pressed. The dismiss listener reads that flag, so every other way of closing
 * unlocks the task for this device.
 */
package com.dorrara.kiosk.ui

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import com.dorrara.kiosk.database.EmployeeEntity
import com.dorrara.kiosk.database.TaskEntity
import com.dorrara.kiosk.databinding.DialogEmployeeSelectionBinding
import com.dorrara.kiosk.sync.TaskLockManager

/**
 * Picks who completed a locked task. Closing it in any way but Complete releases the task's lock.
 */
object EmployeeSelectionDialog {
    fun show(
        context: Context,
        task: TaskEntity,
        employees: List<EmployeeEntity>,
        deviceId: String,
        onComplete: (EmployeeEntity, Int?, String?) -> Unit
    ) {
        val binding = DialogEmployeeSelectionBinding.inflate(LayoutInflater.from(context))
        val dialog = AlertDialog.Builder(context).setView(binding.root).create()
        // Set before dismiss runs, since dismiss fires the listener below; the other order would
        // unlock a task that was just completed.
        var completed = false
        binding.bindEmployeePicker(
            task.title,
            employees,
            { it.name ?: it.email },
            { employee, timeSpent, notes ->
                completed = true
                dialog.dismiss()
                onComplete(employee, timeSpent, notes)
            },
            { dialog.dismiss() }
        )
        dialog.setOnDismissListener {
            if (!completed) TaskLockManager.unlock(task.id, deviceId)
        }
        dialog.show()
    }
}
