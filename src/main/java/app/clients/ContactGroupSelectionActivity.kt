/*
 * Shows the contacts list in selection mode inside a toolbar screen, preselecting the customer ids
 * passed in. Callers start it through launch, which puts the ids into the intent and starts it for
 * a result. On creation, ExtrasReader reads the ids back and hands them to a new ContactsFragment
 * as arguments.
 */
package app.clients

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import app.customers.ui.ContactsFragment
import app.ui.base.ToolbarActivity
import ru.dalvetix.client.R
import java.util.Objects

class ContactGroupSelectionActivity : app.ui.base.ToolbarActivity() {

    override fun getContentLayoutId(): Int {
        return R.layout.view_fragment_container
    }


    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        setTitle3(getString(R.string.title_clients))

        // requireNonNull throws with the message "rootView" if the layout has no
        // fragment_container.
        val layout = findViewById<View>(R.id.fragment_container).also { view ->
            Objects.requireNonNull(view, "rootView")
        } as FrameLayout
        val contactIds = extrasReader.readCustomerIds(intent)

        val fragment: Fragment = ContactsFragment()
        val args = Bundle()
        args.putByte("selection_mode", 1)
        args.putIntegerArrayList("selected_contacts", contactIds)
        fragment.arguments = args

        // The fragment is added only on first creation, since after recreation the fragment
        // manager restores the earlier one and adding again would stack a second copy.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, fragment)
                .commit()

    }

    class ExtrasReader {
        fun readCustomerIds(intent: Intent): ArrayList<Int> {
            // The !! throws when the intent carries no extras at all; intents built by launch
            // always carry the id list.
            val extras = intent.extras!!
            if (extras.containsKey(EXTRA_CUSTOMERS_IDS)) {
                return intent.getIntegerArrayListExtra(EXTRA_CUSTOMERS_IDS) as ArrayList<Int>
            }

            // An intent with extras but no id list yields an empty list, so nothing is
            // preselected.
            return arrayListOf()
        }
    }

    companion object {

        private val extrasReader = ExtrasReader()

        private const val EXTRA_CUSTOMERS_IDS = "ContactGroupSelectionActivity.EXTRA_CUSTOMERS_IDS"

        /**
         * The result reaches the host's onActivityResult under the given requestCode.
         */
        fun launch(host: Activity, customerIds: java.util.ArrayList<Int>, requestCode: Int) {
            val intent = Intent(host, ContactGroupSelectionActivity::class.java)
            intent.putExtra(EXTRA_CUSTOMERS_IDS, customerIds)
            host.startActivityForResult(intent, requestCode)
        }
    }
}
