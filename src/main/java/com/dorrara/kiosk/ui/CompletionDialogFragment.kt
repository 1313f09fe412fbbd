/*
 * DialogFragment form of the employee picker. newInstance stores the task, the employees and a
 * callback, onCreate switches to the fullscreen style, and onCreateView fills the shared layout
 * through bindEmployeePicker, labelling each employee by name or, without one, by email.
 */
package com.dorrara.kiosk.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.dorrara.kiosk.R
import com.dorrara.kiosk.databinding.DialogEmployeeSelectionBinding
import com.dorrara.kiosk.models.Employee
import com.dorrara.kiosk.models.Task

/**
 * Fullscreen employee picker of the online board: Complete hands on who did the task.
 */
class CompletionDialogFragment : DialogFragment() {
    /**
     * Set only by newInstance and not saved in arguments, so an instance the framework rebuilds on
     * its own starts without them.
     */
    private lateinit var task: Task
    private lateinit var employees: List<Employee>
    private lateinit var onComplete: (Employee, Int?, String?) -> Unit

    companion object {
        fun newInstance(
            task: Task,
            employees: List<Employee>,
            onComplete: (Employee, Int?, String?) -> Unit
        ) = CompletionDialogFragment().apply {
            this.task = task
            this.employees = employees
            this.onComplete = onComplete
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.FullScreenDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = DialogEmployeeSelectionBinding.inflate(inflater, container, false)
        binding.bindEmployeePicker(
            task.title,
            employees,
            { it.name ?: it.email },
            { employee, timeSpent, notes ->
                dismiss()
                onComplete(employee, timeSpent, notes)
            },
            { dismiss() }
        )
        return binding.root
    }
}
